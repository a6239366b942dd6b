/*
 * Declares an empty public class with no members.
 */
package com.ixtalix.poverty.view.fragment;

public class TipicMyComment {
}
