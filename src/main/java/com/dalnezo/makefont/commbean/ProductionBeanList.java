/*
 * Groups a list of ProductionBean entries with a count string and an h_url string, all held in
 * public fields.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductionBeanList implements Serializable {

    private static final long serialVersionUID = 5421201561629992401L;
    public String h_url;
    public String procount;
    public ArrayList<ProductionBean> prolist;


}
