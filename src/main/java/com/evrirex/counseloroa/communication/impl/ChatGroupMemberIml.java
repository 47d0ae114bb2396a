/*
 * Callback that receives the clicked contact entry.
 */
package com.evrirex.counseloroa.communication.impl;

import com.evrirex.counseloroa.communication.entity.ChatContactEntity;

public interface ChatGroupMemberIml {
    public void click(ChatContactEntity item);
}
