/* Stand-in for the push SDK's page builder: handed to InAppRepository by its caller. */
package com.pushwoosh.inapp.mapper;

import com.pushwoosh.inapp.html.HtmlData;
import com.pushwoosh.inapp.repository.model.RichMedia;

import java.io.IOException;

public interface HtmlMapper {
    HtmlData map(RichMedia richMedia) throws IOException;
}
