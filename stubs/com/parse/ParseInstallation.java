// Stand-in for the Parse Android SDK's ParseInstallation: a replacement written for this project, not Parse's code; one installation per process.
package com.parse;

import java.util.UUID;

@ParseClassName("_Installation")
public class ParseInstallation extends ParseObject {
    private static ParseInstallation sCurrent = null;

    private ParseInstallation() {
        put("installationId", UUID.randomUUID().toString());
    }

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (sCurrent == null) {
            sCurrent = new ParseInstallation();
        }
        return sCurrent;
    }
}
