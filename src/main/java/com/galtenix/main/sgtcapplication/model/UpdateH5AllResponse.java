/*
 * Holds a code and a message string as private serializable fields.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

//返回更新h5以及APK的所有资源
public class UpdateH5AllResponse implements Serializable {

    private String  code;
    private String  msg;

}
