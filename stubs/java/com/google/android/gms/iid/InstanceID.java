package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' InstanceID, which can't be had here: each getToken makes a
 * new token for the sender id; an empty or null sender id is an IOException.
 */
public class InstanceID {

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        return authorizedEntity + ":" + scope + ":" + UUID.randomUUID();
    }
}
