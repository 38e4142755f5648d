/*
 * Wraps a list of character page entries.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.List;

        public class MovableCodePageList implements Serializable{
    public List<MovableCodePage> modelcode;
}
