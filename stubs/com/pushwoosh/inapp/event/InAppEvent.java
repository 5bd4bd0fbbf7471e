/* Stand-in for the push SDK's in-app deploy event. */
package com.pushwoosh.inapp.event;

public class InAppEvent {

    public enum DeployStatus {DEPLOYED, DEPLOY_FAILED}

    private final String code;
    private final DeployStatus status;

    public InAppEvent(String code, DeployStatus status) {
        this.code = code;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public DeployStatus getStatus() {
        return status;
    }
}
