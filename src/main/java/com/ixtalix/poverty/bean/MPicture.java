/*
 * Serializable pairing of a path with a description; MAsk keeps these in attsList.
 */
package com.ixtalix.poverty.bean;

import java.io.Serializable;

public class MPicture implements Serializable {
    public String path;
    public String description;
}
