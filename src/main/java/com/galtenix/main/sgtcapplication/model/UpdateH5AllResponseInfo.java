/*
 * Holds a numeric H5 value and a download link string privately.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class UpdateH5AllResponseInfo  implements Serializable {
    private int H5New;
    private  String downLink;
}
