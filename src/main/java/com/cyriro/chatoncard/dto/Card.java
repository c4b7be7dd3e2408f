/*
 * Holds one card's ids, name, release date, send count, hot flag and reversed flag, and orders
 * cards by send count from highest to lowest so sorted lists show the most-sent cards first.
 */
package com.cyriro.chatoncard.dto;

public class Card implements Comparable {
	private int seq;
	private int sendCount;
	private String id;
	private String name;
	private String cid;
	private String cname;
	private String content;
	private String releaseDate;
	private boolean hot;
	private boolean reversed; // 카드 거꾸로일때

	public Card() {
	}

	public Card(int seq, String id, String name, String cid, String releaseDate,
			int sendCount) {
		this.seq = seq;
		this.id = id;
		this.name = name;
		this.cid = cid;
		this.releaseDate = releaseDate;
		this.sendCount = sendCount;
		this.hot = false;
	}

	public boolean isReversed() {
		return reversed;
	}

	public int getSendCount() {
		return sendCount;
	}

	public int getSeq() {
		return seq;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}

	public String getContent() {
		return content;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public Boolean isHot() {
		return hot;
	}

	public void SetHot(boolean hot) {
		this.hot = hot;
	}

	@Override
	public int compareTo(Object another) { // 카드 리스트 정렬할때 호출되는 함수
		// The argument must be a Card or the cast throws ClassCastException. The order is
		// descending: this card with 5 sends against one with 3 returns -1, so this card sorts
		// before it; equal counts return 0.
		int targetCount = ((Card) another).sendCount;

		if (this.sendCount > targetCount)
			return -1;
		else if (this.sendCount == targetCount)
			return 0;
		else
			return 1;
	}
}
