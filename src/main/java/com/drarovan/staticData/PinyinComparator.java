package com.drarovan.staticData;

import java.util.Comparator;

/**
 * 通讯录排序：按首字母排序，"#"排在最后，首字母相同时按姓名拼音排序
 */
public class PinyinComparator implements Comparator<SortModel> {

	private CharacterParser characterParser = CharacterParser.getInstance();

	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return characterParser.getSpelling(o1.getName()).compareTo(characterParser.getSpelling(o2.getName()));
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
