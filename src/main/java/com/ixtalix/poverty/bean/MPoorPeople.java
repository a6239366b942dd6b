/*
 * Minimal reference holding a householder name and a numeric poor_id.
 */
package com.ixtalix.poverty.bean;

public class MPoorPeople {
    public String householder_name;
    public long poor_id;
    public MPoorPeople(){}
}
