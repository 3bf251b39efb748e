// A small working replacement of the Hyphenate chat SDK's EMContactManager: the blacklist, kept in memory
// (there is no chat server here, so "from server" reads the same list).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMContactManager {
    private final Set<String> blackList = new LinkedHashSet<>();

    public synchronized List<String> getBlackListFromServer() {
        return new ArrayList<>(blackList);
    }

    public synchronized void addUserToBlackList(String username, boolean both) {
        blackList.add(username);
    }

    public synchronized void removeUserFromBlackList(String username) {
        blackList.remove(username);
    }

    synchronized void clear() {
        blackList.clear();
    }
}
