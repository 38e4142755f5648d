/*
 * Serializable holder of one item's vote state and vote count as strings, plus an int from_type.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class VoteStateBean implements Serializable {
    public String ziku_id;
    public String vote_state;
    public String vote_count;
    public int from_type;
}
