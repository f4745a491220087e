/*
 * Renders HTML from a text template: setContent cuts each outermost
 * "{$loop:list[:var]$}...{$loop$}" block into a child Template, stores it in loops under a
 * sequential id and leaves a "{$bean.OMS_TEMPLATE_LOOP.id$}" placeholder, while the child parses
 * its own nested loops the same way. createHTML renders each child once per element of the named
 * collection. It then fills "{$bean.key[.path]$}" values from the per-element data first and the
 * shared data second, and finally expands "{$pages:list:link$}" into pager links. Loop names and
 * link templates use the simpler "{bean.key}" form, resolved by rpbean.
 */
package zt.verip.commons.html;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.core.DataList;
import zt.verip.commons.util.StringHelper;

public class Template {
	private String name;
	private String path;
	private String content;
	public Template() {}
	public Template(String content) {
		this.setContent(content);
	}
	/**
	 * Parsed loop bodies keyed by the id in their placeholder; filled by parseNext, read by
	 * createHTML and getLoopTemplate.
	 */
	private Map<Integer,Template> loops = new HashMap<Integer, Template>();
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getContent() {
		return content;
	}
	/**
	 * Scan state shared by parse and parseNext: source holds the partly rewritten text and next
	 * tells parse whether another pass is needed.
	 */
	private boolean next = true;
	private String source;
	/**
	 * Next loop id; it is never reset, so a repeated parse cannot reuse a key already in loops.
	 */
	private int loop_id = 0;
	/**
	 * Keeps the raw text if parsing throws, after printing the stack trace; otherwise content
	 * becomes the loop-free result.
	 */
	public void setContent(String content) {
		this.content = content;
		try {
			this.content = parse();
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	public String parse() throws ParseException {
		source = content;
		next = true;
		while(next) {
			parseNext();
		}
		return source;
	}
	
	/**
	 * Replaces one outermost loop block per call and leaves next true so parse rescans; next turns
	 * false when no opening tag remains or no closing tag matches.
	 */
	public void parseNext() throws ParseException{
		String st = "{$loop:";
		String ed = "{$loop$}";
		
		int i = -1;
		int j = -1;
		i = source.indexOf(st);
		int edLength = ed.length();
		if(i >= 0) {
			j = source.indexOf(ed,i);
			int k = source.indexOf(st,i+1);
			if(k < 0) k = Integer.MAX_VALUE;
			if(j<=i) {
				next = false;
				return;
			}else {
				// Pairs nested blocks: while another opening tag comes before the current closing
				// tag, both move on, so in "{$loop:a$}{$loop:b$}..{$loop$}..{$loop$}" j ends at
				// the second closing tag.
				while(k<j) {
					k = source.indexOf(st,k+1);
					j = source.indexOf(ed,j+1);
					if(k<0) k = Integer.MAX_VALUE;
					if(j<0) {
						next = false;
						return;
					}
				}
				// The placeholder contains no "{$loop:", so the next pass finds the following
				// block.
				int curid = this.loop_id++;
				Template loop = parseTemplate(source.substring(i,j+edLength),curid);
				source = source.substring(0,i)+"{$bean.OMS_TEMPLATE_LOOP."+curid +"$}"+source.substring(j+edLength);
				this.loops.put(curid, loop);
				next = true;;
				return;
			}
		}else next = false;
	}
	
	private int tempId = -1;
	/**
	 * Key under which each collection element reaches this template's body; "f" unless the loop
	 * header names another.
	 */
	private String bean = "f";
	/**
	 * For "{$loop:items:row$}<td>{$bean.row.title$}</td>{$loop$}" the last closing tag is dropped
	 * and the header ends at the first "$}", giving name "items", bean "row" and body
	 * "<td>{$bean.row.title$}</td>".
	 */
	private Template parseTemplate(String str,int curid) throws ParseException {
		String st = "{$loop:";
		String ed = "$}";
		String edif = "{$loop$}";
		String s = str.substring(0,str.lastIndexOf(edif));
		String block = "";
		int edIndex = s.indexOf(ed);
		block = s.substring(edIndex+ed.length());
		String name = s.substring(st.length(),edIndex).trim();
		String bf = "f";
		if(name.indexOf(":")>0) {
			String[] ns = name.split(":",2);
			name = ns[0];
			bf = ns[1];
		}
		// Constructing the child parses the body, so inner loops become placeholders inside it
		// with their own id sequence.
		Template t = new Template(block);
		t.bean = bf;
		t.setName(name);
		t.setTempId(curid);
		return t;
	}
	/**
	 * Loops are expanded first, then plain placeholders across the combined text, then pager tags;
	 * curdatas carries the enclosing loop's element and counter and may be null.
	 */
	public String createHTML(HashMap<String,Object> maindatas, HashMap<String,Object> curdatas) {
		String newstr = this.content;
		HashMap<String,Object> newd = new HashMap<String,Object>();
		for(Template t : this.loops.values()) {
			StringBuffer sb = new StringBuffer();
			String name = t.getName();
			// The list name may contain "{bean.key}" references resolved against the current data,
			// but the list itself is looked up only in maindatas.
			name = this.rpbean(name, maindatas, curdatas);
			Object list = maindatas.get(name);
			if(list!=null && list instanceof Collection) {
				Collection c = (Collection) list;
				// oms_cc is a running row number starting at 1, or at DataList.getStart() for a
				// DataList.
				int cstart = 1;
				if(list instanceof DataList){
					DataList l = (DataList) list;
					cstart = l.getStart();
				}
				for(Object o : c) {
					// newd is reused for every element of every loop, so clearing it keeps keys
					// from a previous element out.
					newd.clear();
					newd.put(t.bean, o);
					newd.put("oms_cc", cstart);
					sb.append(t.createHTML(maindatas, newd));
					cstart++;
				}
			}
			// A missing or non-collection list leaves sb empty, so the placeholder is simply
			// removed.
			newstr = StringHelper.$replace(newstr, "{$bean.OMS_TEMPLATE_LOOP."+t.tempId +"$}", sb.toString());
		}
		/*
		 * 当前上下文替换参数
		 * 按循环体的bean=name的参数来
		 */
		String st = "{$bean";
		String ed = "$}";
		int i = -1;
		int j = -1;
		i = newstr.indexOf(st);
		int edLength = ed.length();
		while(i>=0) {
			j = newstr.indexOf(ed,i);
			int k = newstr.indexOf(st,i+1);
			if(k < 0) k = Integer.MAX_VALUE;
			if(j<=i) {
				break;
			}else {
				String beans = newstr.substring(i,j+edLength);
				// Tokens starting "{$bean" without a following dot, and values not found, become
				// an empty string.
				String v = getValue(beans,maindatas,curdatas);
				newstr = newstr.substring(0,i)+v+newstr.substring(j+edLength);
				i += v.length(); // the value is not scanned again
			}
			i = newstr.indexOf(st,i);
		}
		/* 动态分页创建 */
		newstr = createPages(newstr,maindatas,curdatas);
		return newstr;
	}
	
	String createPages(String newstr, HashMap<String,Object> maindatas, HashMap<String,Object> curdatas) {
		String st = "{$pages";
		String ed = "$}";
		int i = -1;
		int j = -1;
		i = newstr.indexOf(st);
		int edLength = ed.length();
		while(i>=0) {
			j = newstr.indexOf(ed,i);
			int k = newstr.indexOf(st,i+1);
			if(k < 0) k = Integer.MAX_VALUE;
			if(j<=i) {
				break;
			}else {
				// Skips the separator after "{$pages", so "{$pages:list:link$}" yields
				// "list:link".
				String beans = newstr.substring(i+st.length()+1,j);
				String v = getValuePages(beans,maindatas,curdatas);
				newstr = newstr.substring(0,i)+v+newstr.substring(j+edLength);
				i += v.length();
			}
			i = newstr.indexOf(st,i);
		}
		return newstr;
	}
	
	/**
	 * Text before the first colon names a DataList in maindatas and the rest is the link template;
	 * any other object gives no pager.
	 */
	private String getValuePages(String beans,HashMap<String,Object> maindatas, HashMap<String,Object> curdatas){
		String[] sps = beans.split(":",2);
		Object list = maindatas.get(sps[0]);
		if(list instanceof DataList){
			DataList dl = (DataList) list;
			return this.getPageHTML(dl.getPageSize(), dl.getPage(), dl.getTotalRecord(), sps[1],maindatas);
		}else
			return "";
	}
	
	/**
	 * Each href is the link template with {bean.currentpage} bound to that page number; a zero
	 * pagesize throws at the first division and the empty string is returned.
	 */
	public String getPageHTML(long pagesize, long page, long total,String link, HashMap<String,Object> maindatas) {
		String pageString = "";
		String linkStyle = "commonp";
		try {
			long showPage = 10;
			long totalPage = 1;
			// Ceiling division: total 95 with pagesize 10 gives 10 pages; total 0 gives 0 pages,
			// so neither first nor last link is added.
			if(total%pagesize==0){
				totalPage = total/pagesize;
			}else{
				totalPage = total/pagesize+1;
			}
			HashMap<String,Object> cdata = new HashMap<String,Object>();
			cdata.put("currentpage", 1);
			if(totalPage>0)
				pageString = "<span class='"+linkStyle+"'>" +
						"<a href='"+this.rpbean(link,maindatas,cdata)+"' title='显示第 1 页' class='firstp'>第一页</a>";

			if(page>1) {
				cdata.clear();
				cdata.put("currentpage", page-1);
				pageString += " <a href='"+this.rpbean(link,maindatas,cdata)+"' class='prep' title='显示第 "+(page-1)+" 页'>上一页</a> ";
			}
			long startPage = 1;
			long endPage = 1;
			// The window runs from page-5 to page+5, clamped to 0 and totalPage, and shows i+1:
			// page 7 of 10 shows 3 to 10, page 3 shows 1 to 8.
			long scale = showPage / 2;
			startPage = page - scale;
			endPage = page + scale;
			if (startPage < 0) {
				startPage = 0;
			}
			if (endPage > totalPage) {
				endPage = totalPage;
			}
			for (long i = startPage; i < endPage && i <= totalPage ; i++) {
				cdata.clear();
				cdata.put("currentpage", i+1);
				pageString += " ";
				if (i + 1 == page) {
					pageString +=  "<a href='"+this.rpbean(link,maindatas,cdata)+"' class='curp' title='显示第 "+(i+1)+" 页'><font color='red'>" + (i + 1) + "</font></a>";
				} else {
					pageString +=  "<a href='"+this.rpbean(link,maindatas,cdata)+"' class='comp' title='显示第 "+(i+1)+" 页'>" + (i + 1) + "</a>";
				}
				pageString += " ";
			}
			if (page < totalPage) {
				cdata.clear();
				cdata.put("currentpage", page+1);
				pageString += " <a href='"+this.rpbean(link,maindatas,cdata)+"' class='nextp' title='显示第 "+(page+1)+" 页'>下一页</a> ";
			}
			if(totalPage>0){
				cdata.clear();
				cdata.put("currentpage", totalPage);
				pageString += "<a href='"+this.rpbean(link,maindatas,cdata)+"' class='lastp' title='显示最后一页'>最后一页</a></span>";
			}
		} catch (Exception e) {

		}
		return pageString;
	}
	
	/**
	 * Same scan as the "{$bean" pass in createHTML, for the "{bean...}" form ending at the first
	 * "}" after the start.
	 */
	String rpbean(String newstr, HashMap<String,Object> maindatas, HashMap<String,Object> curdatas) {
		String st = "{bean";
		String ed = "}";
		int i = -1;
		int j = -1;
		i = newstr.indexOf(st);
		int edLength = ed.length();
		while(i>=0) {
			j = newstr.indexOf(ed,i);
			int k = newstr.indexOf(st,i+1);
			if(k < 0) k = Integer.MAX_VALUE;
			if(j<=i) {
				// unterminated placeholder: nothing more to replace
				break;
			}else {
				String beans = newstr.substring(i,j+edLength);
				String v = getValuea(beans,maindatas,curdatas);
				newstr = newstr.substring(0,i)+v+newstr.substring(j+edLength);
				i += v.length();
			}
			i = newstr.indexOf(st,i);
		}
		return newstr;
	}
	
	/**
	 * For "{bean.row.title}" the key is "row" and "title" is resolved on that object by
	 * BeanHelper.getExtObject; curdatas is checked before maindatas, so a loop variable hides a
	 * main entry of the same name.
	 */
	private String getValuea(String beans, HashMap<String,Object> maindatas, HashMap<String,Object> curdatas){
		if(beans==null || "".equals(beans) || !(beans.startsWith("{bean.") && beans.endsWith("}")))
			return "";
		beans = beans.substring(6);
		beans = beans.substring(0,beans.lastIndexOf("}"));
		String[] links = beans.split("\\.", 2);
		Object v = null;
		if(links.length==1) {
			if(curdatas!=null) v = curdatas.get(links[0]);
			if(v==null && maindatas!=null) v = maindatas.get(links[0]);
			if(v!=null)
				return v +"";
		}else if(links.length>1) {
			if(curdatas!=null) v = curdatas.get(links[0]);
			if(v==null && maindatas!=null) v = maindatas.get(links[0]);
			if(v==null)return "";
			v = BeanHelper.getExtObject(links[1], v);
			if(v!=null)
				return v +"";
		}
		return "";
	}
	
	/**
	 * Same lookup as getValuea for the "{$bean.key.path$}" form; a missing key, null result or
	 * malformed token yields an empty string.
	 */
	private String getValue(String beans, HashMap<String,Object> maindatas, HashMap<String,Object> curdatas){
		if(beans==null || "".equals(beans) || !(beans.startsWith("{$bean.") && beans.endsWith("$}")))
			return "";
		beans = beans.substring(7);
		beans = beans.substring(0,beans.lastIndexOf("$}"));
		String[] links = beans.split("\\.", 2);
		Object v = null;
		if(links.length==1) {
			if(curdatas!=null) v = curdatas.get(links[0]);
			if(v==null && maindatas!=null) v = maindatas.get(links[0]);
			if(v!=null)
				return v +"";
		}else if(links.length>1) {
			if(curdatas!=null) v = curdatas.get(links[0]);
			if(v==null && maindatas!=null) v = maindatas.get(links[0]);
			if(v==null)return "";
			v = BeanHelper.getExtObject(links[1], v);
			if(v!=null)
				return v +"";
		}
		return "";
	}
	
	public Template getLoopTemplate(int key) {
		return this.loops.get(key);
	}
	public int getTempId() {
		return tempId;
	}
	public void setTempId(int tempId) {
		this.tempId = tempId;
	}
}
