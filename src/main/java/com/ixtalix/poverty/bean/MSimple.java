/*
 * Generic pair of an id and a name, both held as Strings.
 */
package com.ixtalix.poverty.bean;

public class MSimple {
    public String id;
    public String name;
}
