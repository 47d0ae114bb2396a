package com.evrirex.counseloroa.base.entity;

import java.io.Serializable;

/**
 * Root
 */

public class BaseEntity implements Serializable {
}
