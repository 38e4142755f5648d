/*
 * Plain data for one authorization record: its state, failure reason, proof list, ids and a PDF
 * URL. needPic is true only when isNeedProof is exactly "1".
 */
package com.dalnezo.makefont.javaBean;

import java.util.ArrayList;

public class AuthorizationStatus {
    public String authState;
    public String failReason;
    public String isNeedProof;
    public ArrayList<String> proofLists;
    public String authId;

    public String pdfUrl;

    public boolean needPic() {
        return "1".equals(isNeedProof);
    }
}
