/*
 * Empty class in the adapter package, with no members or behaviour.
 */
package com.ixtalix.poverty.adapter;

public class NewsShortAdapter {
}
