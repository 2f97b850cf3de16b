/*
 * Serializable department bean: a name, its list of FriendsModel people, an int count and an int
 * isok.
 */
package com.velmevo.xyaq.school_es.model;

import java.io.Serializable;
import java.util.List;

/**
 * A department of the organisation tree with its people.
 */
public class OrganizationalModel implements Serializable {

    private String orzName;
    /**
     * To serialize, the runtime list must itself be serializable, such as an ArrayList.
     */
    private List<FriendsModel> friends;
    /**
     * count is stored apart from friends and never derived from friends.size(), so the two can
     * differ.
     */
    private int count;
    private int isok;

    public String getOrzName() {
        return orzName;
    }

    public void setOrzName(String orzName) {
        this.orzName = orzName;
    }

    public List<FriendsModel> getFriends() {
        return friends;
    }

    public void setFriends(List<FriendsModel> friends) {
        this.friends = friends;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIsok() {
        return isok;
    }

    public void setIsok(int isok) {
        this.isok = isok;
    }
}
