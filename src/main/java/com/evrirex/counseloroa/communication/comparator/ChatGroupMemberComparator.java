/*
 * Orders group members so that entries labelled with the owner label come first and entries
 * labelled "#" come last. The rest sort by label and then by username, so members who share an
 * initial appear in username order.
 */
package com.evrirex.counseloroa.communication.comparator;

import com.evrirex.counseloroa.communication.entity.ChatContactEntity;

import java.util.Comparator;

public class ChatGroupMemberComparator implements Comparator<ChatContactEntity> {
    @Override
    public int compare(ChatContactEntity o1, ChatContactEntity o2) {
        if (o2.getAlphabet().equals("群主") && o1.getAlphabet().equals("群主"))
            return 0;
        else if (o2.getAlphabet().equals("群主"))
            return 1;
        else if (o1.getAlphabet().equals("群主"))
            return -1;

        else if (o2.getAlphabet().equals("#") && o1.getAlphabet().equals("#"))
            return 0;
        else if (o2.getAlphabet().equals("#"))
            return -1;
        else if (o1.getAlphabet().equals("#"))
            return 1;
        else {
            // Labels compare as plain strings, so "A" precedes "B".
            if (o1.getAlphabet().compareTo(o2.getAlphabet()) == 0)
                return o1.getUsername().compareTo(o2.getUsername());
            return o1.getAlphabet().compareTo(o2.getAlphabet());
        }
    }
}
