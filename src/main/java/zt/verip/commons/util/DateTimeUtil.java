package zt.verip.commons.util;

/**
 * 日期工具类。
 * 基于java.util.Calendar类
 * <p>
 * <b>通用名称</b><br/>
 *   <li><p>yyyy 年
 *   <li><p>yy 年(后两位)
 *   <li><p>mm 月(数字)
 *   <li><p>dd 日
 *   <li><p>MM 分
 *   <li><p>HH 时
 *   <li><p>SS 秒
 *   <li><p>WW 星期(汉语)
 *   <li><p>ww 星期(英语)
 * <b>固定模式</b><br/>
 *   <li><p>hmm 月(数字，两位，不足补0)
 *   <li><p>hdd 日(数字，两位，不足补0)
 *   <li><p>HMM 分(数字，两位，不足补0)
 *   <li><p>HHH 时(数字，两位，不足补0)
 *   <li><p>HSS 秒(数字，两位，不足补0)
 *   <li><p>HMINIS 秒(自1970年起的秒数)
 *   <li><p>HMINI 毫秒(自1970年起的毫秒数)
 */
public final class DateTimeUtil extends DTM {

	
}
