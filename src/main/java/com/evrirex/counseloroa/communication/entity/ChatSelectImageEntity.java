package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * A recent image of the device album, by its local file path.
 */
public class ChatSelectImageEntity extends BaseEntity {

    private String local_url = "";

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }
}
