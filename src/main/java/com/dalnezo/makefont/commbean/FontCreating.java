/*
 * Holds a font count and a list of fonts in creation. Both helpers scan zk without changing it and
 * treat a null or empty list as holding no matches.
 */
package com.dalnezo.makefont.commbean;

import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.util.ArrayList;

public class FontCreating{
	public String ziku_count;	
	public ArrayList<FontCreatingItem> zk;

	/**
	 * 
	 * @return 最新创建且ttf_state为0的字库在列表中的位置，没有则返回-1
	 */
	public int getLatestNoTTFFont(){
		 if(zk == null || zk.size() == 0){
			 return -1;
		 }
		 
		// The newest time must be strictly greater than 0, so items with a create time of 0 or
		// less are never picked. Example: [A state "0" time 100, B state "1" time 300, C state "0"
		// time 200] returns 2, since B is skipped and 200 beats 100.
		long compareTime = 0;
		int fontPosInlist = -1;

		for (int posisitioninlist = 0; posisitioninlist < zk.size(); posisitioninlist++) {
			FontCreatingItem creatingFontItem = zk.get(posisitioninlist);
			if (!CharSequenceUtil.isEmpty(creatingFontItem.ttf_state)
					&& creatingFontItem.ttf_state.equalsIgnoreCase("0")) { // 0：不可以下载创建ttf，1：可以下载创建ttf
				// Strict comparison keeps the earlier index on a tie.
				if (creatingFontItem.getCreateTime() > compareTime) {
					compareTime = creatingFontItem.getCreateTime();
					fontPosInlist = posisitioninlist;
				}
			}
		}
		 
		return fontPosInlist;
	 }
	
	// 返回未生成ttf的字库列表
	public ArrayList<FontCreatingItem> getNoTTFFontList(){
		// Always returns a new list, empty when nothing matches.
		ArrayList<FontCreatingItem> noTTFFontlist = new ArrayList<FontCreatingItem>();
		
		if(zk == null || zk.size() == 0){
			return noTTFFontlist;
		}
		for (int i = 0; i < zk.size(); i++) {
			FontCreatingItem creatingFontItem = zk.get(i);
			// Filters on is_ttf, not on the ttf_state field used by getLatestNoTTFFont, and
			// matches "0" ignoring case.
			if (!CharSequenceUtil.isEmpty(creatingFontItem.is_ttf)
					&& creatingFontItem.is_ttf.equalsIgnoreCase("0")) {
				noTTFFontlist.add(creatingFontItem);
			}
		}
		return noTTFFontlist;
	}
}
