/*
 * Holds one list of picture-tag rows, which mix title rows and ordinary rows, and serves tail
 * slices of it page by page. setData keeps the caller's list by reference, so replaceData edits
 * that same list in place, while getListByIndex reads tails of it and trimDataTitle prunes title
 * rows from a separate list passed in.
 */
package com.evrirex.counseloroa.communication.helper;

import com.evrirex.counseloroa.communication.entity.ChatPictureTagEntity;

import java.util.ArrayList;
import java.util.ListIterator;

// 分页后本地的处理类
public class ListLocalPageHelper {

    private ArrayList<ChatPictureTagEntity> list;

    public ListLocalPageHelper(ArrayList<ChatPictureTagEntity> data) {
        setData(data);
    }

    /**
     * A null argument becomes a fresh empty list, so the other methods can call list.size()
     * without a null check.
     */
    public void setData(ArrayList<ChatPictureTagEntity> data) {
        if (data == null) list = new ArrayList<ChatPictureTagEntity>();
        else list = data;
    }

    public int getListSize() {
        return list == null ? 0 : list.size();
    }


    /**
     * Always returns a tail that ends at the last row, or null once pageIndex reaches the size.
     * With 10 rows, pageSize 3 and pageIndex 4, index is 6; if row 6 is a title the offset is 4
     * and start is 3, giving rows 3 to 9, otherwise the offset is 3 and rows 4 to 9. When the list
     * fits in one page, the live field itself is returned instead of a copy.
     */
    public ArrayList<ChatPictureTagEntity> getListByIndex(int pageSize, int pageIndex) {
        if (list.size() <= pageSize) return list;
        if (list.size() <= pageIndex) return null;
        int index = list.size() - pageIndex;
        int offset = pageIndex == 0 ? 0 : list.get(index).isTitle() ? pageIndex : pageIndex - 1;
        int start = list.size() - pageSize - offset;
        if (start <= 0) {
            return new ArrayList<ChatPictureTagEntity>(list);
        } else {
            ArrayList<ChatPictureTagEntity> tempList = new ArrayList<ChatPictureTagEntity>();
            for (int i = start; i < list.size(); i++) {
                tempList.add(list.get(i));
            }
            return tempList;
        }
    }

    public void replaceData(ArrayList<ChatPictureTagEntity> oldList, ArrayList<ChatPictureTagEntity> newList) {
        if (oldList == null || oldList.size() == 0 || newList == null) return;
        int size = oldList.size();
        if (list.size() >= size) {
            // Cuts the last size minus one rows and keeps one more. With 10 rows and a 4-row
            // oldList, indices 7 to 9 go and row 6 becomes the last.
            list.subList(list.size() - size + 1, list.size()).clear();
        }
        if (list.get(list.size() - 1).isTitle()) {
            list.remove(list.size() - 1);
            list.addAll(newList);
        } else {
            if (newList.size() == 0) return;
            if (list.get(list.size() - 1).getDate().equals(newList.get(0).getDate())) {
                // When the first new row has the same date as the last kept row, it is taken out
                // while the rest are appended, then put back at index 0. The caller's newList ends
                // as it began.
                ChatPictureTagEntity tag = newList.remove(0);
                list.addAll(newList);
                newList.add(0, tag);
            } else {
                list.addAll(newList);
            }
        }
    }

    public void trimDataTitle(ArrayList<ChatPictureTagEntity> newList) {
        if (newList == null || newList.size() == 0) return;
        ListIterator<ChatPictureTagEntity> iterator = newList.listIterator(newList.size());
        // 从尾部开始，移除末尾的title以及紧挨着的重复title
        boolean tag = true;
        // The iterator starts past the end, so previous() walks backward and remove() drops the
        // row just returned. tag is true when the row after the current one is a title or there is
        // none. So [T1,A,T2,T3,B,T4] becomes [T1,A,T3,B].
        while (iterator.hasPrevious()) {
            if (iterator.previous().isTitle()) {
                if (tag) {
                    iterator.remove();
                } else {
                    tag = true;
                }
            } else tag = false;
        }
        // list中只剩title
        if (newList.size() == 1 && newList.get(0).isTitle()) {
            newList.clear();
        }
    }
}
