/* Stand-in for the push SDK's event that the in-app list is saved. */
package com.pushwoosh.inapp.event;

public class InAppsReadyEvent {
}
