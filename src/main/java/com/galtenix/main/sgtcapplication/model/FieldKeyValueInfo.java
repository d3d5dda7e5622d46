package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** A status or select option of the session-list filter. */
public class FieldKeyValueInfo implements Serializable {

}
