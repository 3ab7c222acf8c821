// Stand-in for the Irdeto DRM client SDK's session.UserService (the SDK and its licence server are
// not here): the DRM user service, with no sign-in.
package com.calbetra.drm.irdeto.session;

public class UserService {
    private static final UserService INSTANCE = new UserService();

    public static UserService getInstance() {
        return INSTANCE;
    }
}
