/*
 * Holds a lyric's sentences in order and finds the one that covers a playback time by scanning
 * them from the start.
 */
package cn.symetix.aichang.lyric;

import java.io.Serializable;
import java.util.List;

public class LyricModel implements Serializable{
	
	private static final long serialVersionUID = -13020359064879534L;
	private List<SentenceModel> sentenceList;
	
	public LyricModel(List<SentenceModel> sentenceList){
		this.sentenceList=sentenceList;
	}
	
	public List<SentenceModel> getSentenceList(){
		return sentenceList;
	}

	/**
	 * Returns the index of the first sentence whose isInTime accepts the time, or -1 if none does
	 * or the list is empty; a time covered by two sentences gives the earlier one.
	 */
	public int getNowSentenceIndex(long millisecond){
		for(int i = 0;i<sentenceList.size();i++){
			SentenceModel sentence=sentenceList.get(i);
			if(sentence.isInTime(millisecond)){
				return i;
			}
		}
		return -1;
	}
}
