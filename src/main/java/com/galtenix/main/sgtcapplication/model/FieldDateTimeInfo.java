package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** A time option of the session-list filter. */
public class FieldDateTimeInfo implements Serializable {

}
