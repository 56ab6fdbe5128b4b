/*
 * Holds the data for rendering an award certificate: company, year and month, award name, rank,
 * template id, name and path, and the signature and footer text. Most String getters return ""
 * instead of null so that callers can join the results without checking. getYear and getMonth are
 * the exceptions and can return null. Two values are derived: getAwardPlacename turns the numeric
 * rank into display text, and the three-argument setAwardName builds the award name from a year, a
 * month and an award-type code.
 */
package com.hc360.imgup.bo;

public class AwardInfoParam {

	private String corName;// 公司名称
	private String year;// 奖证所属年份
	private String month;// 奖证所属月份
	private String awardName;// 奖证名称
	private long creditId;// 模版ID

	private long awardPlace;// 排名
	private String body;// 落款
	private String footer;// 左下部分文字

	private String creditName;// 证书模板名称
	private String creditPath;// 证书模板路径

	public AwardInfoParam() {

	}

	/**
	 * @return creditPath
	 */
	public String getCreditPath() {
		return this.creditPath == null ? "" : this.creditPath;
	}

	/**
	 * @param creditPath
	 *            要设置的 creditPath
	 */
	public void setCreditPath(String creditPath) {
		this.creditPath = creditPath;
	}

	/**
	 * @return creditName
	 */
	public String getCreditName() {
		return this.creditName == null ? "" : this.creditName;
	}

	/**
	 * @param creditName
	 *            要设置的 creditName
	 */
	public void setCreditName(String creditName) {
		this.creditName = creditName;
	}

	/**
	 * @return body
	 */
	public String getBody() {
		return this.body == null ? "" : this.body;
	}

	/**
	 * @param body
	 *            要设置的 body
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * @return footer
	 */
	public String getFooter() {
		return this.footer == null ? "" : this.footer;
	}

	/**
	 * @param footer
	 *            要设置的 footer
	 */
	public void setFooter(String footer) {
		this.footer = footer;
	}

	/**
	 * @return awardPlace
	 */
	public long getAwardPlace() {
		return this.awardPlace;
	}

	/**
	 * Ranks 1, 2 and 3 get the traditional titles for the top three places. Every other value,
	 * including 0 and negative numbers, falls through to the numbered form, so rank 7 gives "第 7
	 * 名" and rank 0 gives "第 0 名". The rank is stored as a long but cast to int here, so values
	 * outside the int range wrap around before the switch runs.
	 */
	public String getAwardPlacename() {
		String placename = "";
		switch ((int) this.awardPlace) {
		case 1:
			placename = "状元";
			break;
		case 2:
			placename = "榜眼";
			break;
		case 3:
			placename = "探花";
			break;
		default:
			placename = "第 " + (int) this.awardPlace + " 名";
		}
		return placename;
	}

	/**
	 * @param awardPlace
	 *            要设置的 awardPlace
	 */
	public void setAwardPlace(long awardPlace) {
		this.awardPlace = awardPlace;
	}

	/**
	 * @return awardName
	 */
	public String getAwardName() {
		return this.awardName == null ? "" : this.awardName;
	}

	/**
	 * @param awardName
	 *            要设置的 awardName
	 */
	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}

	/**
	 * Builds the award name as year + "年" + month + "月份" + type. For example, ("Y", "M", 3) gives
	 * "Y年M月份活跃企业排行". Codes 1 to 8 and 10, 20, … 80 are accepted, and each tens code is the "当月"
	 * form of the single-digit code with the same leading digit. Any other code, such as 9, sets
	 * awardName to null, which getAwardName then returns as "". The year and month fields of this
	 * object are not used or changed here.
	 */
	public void setAwardName(String awardYear, String awardMonth, int awardId) {
		String awardType = "";
		switch (awardId) {
		case 1:
			awardType = "VIP企业买卖通指数排行";
			this.awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 2:
			awardType = "买卖通指数排行";
			this.awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 3:
			awardType = "活跃企业排行";
			this.awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 4:
			awardType = "最受关注排行";
			this.awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 5:
			awardType = "发布信息量排行";
			this.awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 6:
			awardType = "交际活跃排行";
			this.awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 7:
			awardType = "荣誉排行";
			this.awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 8:
			awardType = "幸运排行";
			this.awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 10:
			awardType = "当月VIP企业买卖通指数排行";
			awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 20:
			awardType = "当月买卖通指数排行";
			awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 30:
			awardType = "当月活跃企业排行";
			awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 40:
			awardType = "当月最受关注排行";
			awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 50:
			awardType = "当月发布信息量排行";
			awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 60:
			awardType = "当月交际活跃排行";
			awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 70:
			awardType = "当月荣誉排行";
			awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		case 80:
			awardType = "当月幸运排行";
			awardName = awardYear + "年" + awardMonth + "月份" + awardType;
			break;
		default:
			awardName = null;
		}

	}

	/**
	 * @return corName
	 */
	public String getCorName() {
		return this.corName == null ? "" : this.corName;
	}

	/**
	 * @param corName
	 *            要设置的 corName
	 */
	public void setCorName(String corName) {
		this.corName = corName;
	}

	/**
	 * @return creditId
	 */
	public long getCreditId() {
		return this.creditId;
	}

	/**
	 * @param creditId
	 *            要设置的 creditId
	 */
	public void setCreditId(long creditId) {
		this.creditId = creditId;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

}
