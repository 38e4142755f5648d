/*
 * Serializable pair of a template id and name, with getters, setters and a toString for logging.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class AwardModel implements Serializable {
    private static final long serialVersionUID = -7430009248142479240L;
    /** 调模版ID */
    private String model_id;
    /** 调模版名称 */
    private String model_name;

    public String getModel_id() {
        return model_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    /**
     * Both strings are quoted, so a null field prints as 'null' while an empty one prints as ''.
     */
    @Override
	public String toString() {
		return "AwardModel{" +
				"model_id='" + model_id + '\'' +
				", model_name='" + model_name + '\'' +
				'}';
	}
}
