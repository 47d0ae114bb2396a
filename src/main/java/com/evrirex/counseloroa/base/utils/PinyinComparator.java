/*
 * Orders chat contacts for an index list: entries whose alphabet is "群组" come first, "#" entries
 * come last, and the rest sort by their alphabet string.
 */
package com.evrirex.counseloroa.base.utils;

import com.evrirex.counseloroa.communication.entity.ChatContactEntity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ChatContactEntity> {

    @Override
    public int compare(ChatContactEntity lhs, ChatContactEntity rhs) {
        // Ties on alphabet fall back to username; the "群组" test comes before the "#" test, so a
        // "群组" entry still sorts ahead of a "#" entry.
        if (lhs.getAlphabet().equals(rhs.getAlphabet())) {
            return lhs.getUsername().compareTo(rhs.getUsername());
        } else if (rhs.getAlphabet().equals("群组")) {
            return 1;
        } else if (lhs.getAlphabet().equals("群组")) {
            return -1;
        } else if(rhs.getAlphabet().equals("#")){
            return -1;
        }else if(lhs.getAlphabet().equals("#")){
            return 1;
        }else if (lhs.getAlphabet().compareTo(rhs.getAlphabet()) == 0) {
            return lhs.getUsername().compareTo(rhs.getUsername());
        } else {
            return lhs.getAlphabet().compareTo(rhs.getAlphabet());
        }
    }

}
