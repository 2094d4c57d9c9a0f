package com.zendarel.welcometoibiza.Model;

import com.zendarel.welcometoibiza.Model.UserApi.User;

import java.util.List;

/**
 * The in-memory session, one per process. Nothing here is saved: PreferencesStore writes the user
 * and the favorites itself, and the cookie is never stored.
 */
public class SessionData {

    private static SessionData instance;

    public User user;
    public String cookie;
    public Favorites favorites;
    public List<String> favoritesIds;

    public static synchronized SessionData getInstance() {
        if (instance == null) {
            instance = new SessionData();
        }
        return instance;
    }
}
