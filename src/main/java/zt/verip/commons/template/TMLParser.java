/*
 * Turns template text into a tree of TMLTemplate nodes under a TagRootTemplate. Each
 * "{$tag::name::params$}...{$tag$}" block is cut out of the text and replaced by a unique marker.
 * The block is then parsed into a child template of the type the tag name selects, and its own
 * nested tags are handled by the same recursive parse. The parent's content ends up holding only
 * plain text, bean placeholders and child markers, and rendering later puts each child's output
 * back in place of its marker.
 */
package zt.verip.commons.template;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import zt.verip.commons.util.IO;

public class TMLParser {
	
	static String tagStart = "{$tag::";
	static String tagEnd   = "{$tag$}";
	
	public static TMLTemplate parse(String source){
		return parse(source,null);
	}
	
	public static TMLTemplate parse(String source,TMLParserContext ctx){
		TMLTemplate t = new TagRootTemplate();
		String tmp = parse(t,source,ctx);
		t.setContent(tmp);
		return t;
	}
	
	public static TMLTemplate parse(File f,TMLParserContext ctx){
		TMLTemplate t = new TagRootTemplate();
		Object charset = ctx!=null ? ctx.get("charset"):null;
		String tmp = "";
		if(charset!=null && !"".equals(charset+""))
			tmp = IO.readToString(f,charset+"");
		else
			tmp = IO.readToString(f);
		tmp = parse(t,tmp,ctx);
		t.setContent(tmp);
		return t;
	}
	
	public static TMLTemplate parseUtf8(File f,TMLParserContext ctx){
		TMLTemplate t = new TagRootTemplate();
		String tmp = parse(t,IO.readToString(f,"utf-8"),ctx);
		t.setContent(tmp);
		return t;
	}
	
	private static String parse(TMLTemplate parent,String source,TMLParserContext ctx){
		String tmp = source;
		int i =0;
		int j=0;
		int k = 0;
		int sl = tagStart.length();
		int el = tagEnd.length();
		i =  tmp.indexOf(tagStart);
		Random r = new Random();
		while(i >= 0){
			// The first "$}" after the start ends the opening tag, so the params cannot contain
			// "$}".
			j = tmp.indexOf("$}",i+1);
			if(j<0 || j<i){
				throw new TMLParseException("Error Start TAG."+i+","+j);
			}
			String params = tmp.substring(i+sl,j);
			k = tmp.indexOf(tagEnd,j);
			int lastk = k;
			Stack<Integer> poss = new Stack<Integer>();
			HashSet<Integer> finded = new HashSet<Integer>();
			poss.add(k);
			// find the end tag matching this start tag, skipping nested tags
			while(poss.size()>0){
				// For "{$tag::if$}A{$tag::loop$}B{$tag$}C{$tag$}", the first end tag is preceded
				// by the unmatched loop start, which is after i. That end tag belongs to loop, so
				// the next end tag is pushed. On the next pass the loop start is already in
				// finded, the search falls back to i, and that second end tag is taken as the
				// match.
				int nextstart = tmp.lastIndexOf(tagStart, k);
				while( nextstart >= i && finded.contains(nextstart)){
					nextstart = tmp.lastIndexOf(tagStart, nextstart-1);
				}
				if(!finded.contains(nextstart)){
					finded.add(nextstart);
				}
				if(nextstart < i){
					throw new TMLParseException("Error Match TAG.["+params+"]");
				}
				lastk = poss.pop();
				
				if(nextstart>i){
					k = tmp.indexOf(tagEnd, k+1);
					poss.add(k);
				}else{
					break;
				}
			}
			k = lastk;
			if(k<0 || k < i){
				throw new TMLParseException("Error Match TAG."+i+","+k+",["+params+"]");
			}
			String[] ps = params.split("::");
			// The marker has no tag start in it, so the rescan at the end of the loop never finds
			// a marker.
			String rid = "VERIP_SUBTEMPLATES_ID_"+System.nanoTime()+"_NEXT_"+Math.abs(r.nextLong());
			// The +2 skips the "$}" that closes the opening tag.
			String block = tmp.substring(i+sl+params.length()+2,k);
			if(k+el<=tmp.length())
				tmp = tmp.substring(0,i) + rid + tmp.substring(k+el);
			else
				tmp = tmp.substring(0,i) + rid;
			parseTag(ps[0],params, rid, parent , block, ctx);
			// The search restarts from the beginning; earlier tags are already markers, so the
			// next top-level tag is found.
			i = tmp.indexOf(tagStart);
		}
		return tmp;
	}
	
	/**
	 * tag is the first "::" part, for example "if" from "if::a::b". The other tag names get a
	 * TagCommonTemplate built from only the parent and the rid.
	 */
	static void parseTag(String tag,String params,String rid,TMLTemplate parent,String source,TMLParserContext ctx){
		TMLTemplate t = null;
		if("if".equals(tag)){
			t = parseIf(parent,source,params,rid,ctx);
		}else if("loop".equals(tag)){
			t = parseLoop(parent,source,params,rid,ctx);
		}else if("include".equals(tag)){
			t = parseInclude(parent,source,params,rid,ctx);
		}else{
			t = new TagCommonTemplate(parent, rid);
		}
		if(t != null)
			parent.addTemplate(t);
	}
	
	private static TMLTemplate parseIf(TMLTemplate parent,String source,String params,String rid,TMLParserContext ctx){
		TMLTemplate t = new TagIFTemplate(parent, rid);
		t.setParamtersByString(params);
		String tmp = parse(t,source,ctx);
		t.setContent(tmp);
		return t;
	}
	
	private static TMLTemplate parseLoop(TMLTemplate parent,String source,String params,String rid,TMLParserContext ctx){
		TMLTemplate t = new TagLoopTemplate(parent, rid);
		t.setParamtersByString(params);
		String tmp = parse(t,source,ctx);
		t.setContent(tmp);
		return t;
	}
	
	/**
	 * The block text is a file path read relative to the "basedir" entry, which may be a File or a
	 * String, with one leading "/" removed. Without a valid directory the included content is "".
	 * Included text is parsed again, so it may hold tags of its own.
	 */
	private static TMLTemplate parseInclude(TMLTemplate parent,String source,String params,String rid,TMLParserContext ctx){
		TMLTemplate t = new TagCommonTemplate(parent, rid);
		String tmp = "";
		File dir = null;
		if(ctx != null && ctx.containsKey("basedir")){
			Object o = ctx.get("basedir");
			if(o != null){
				if(o instanceof File){
					dir = (File)o;
				}else if(o instanceof String){
					dir = new File(o.toString());
				}
			}
		}
		if(dir != null && dir.exists() && dir.isDirectory()){
			 source = source.trim();
			 if(source.startsWith("/")){
				 source = source.substring(1);
			 }
			 File f = new File(dir,source);
			 
			 Object charset = ctx!=null ? ctx.get("charset"):null;
			 if(charset!=null && !"".equals(charset+""))
				tmp = IO.readToString(f,charset+"");
			 else
				tmp = IO.readToString(f);
		}
		tmp = parse(t,tmp,ctx);
		t.setContent(tmp);
		return t;
	}
	
	/**
	 * Prints each node's content, indented one tab per level of depth.
	 */
	static void print(TMLTemplate t,String prefix){
		System.out.println(prefix + t.getContent());
		for(TMLTemplate tx : t.getChildTemplates()){
			print(tx,prefix+"\t");
		}
	}
	
	public static void main(String[] args){
		String c = "{$bean.f.class.simpleName$}{$tag::if::a::b$}IF{$bean.html::true$} -- {$bean.html$}"
			+"taghere{$tag$}fda{$tag::loop::list::f$}LoopTag[{$bean.f$}]\n{$tag$}fdsa{$tag::loop::a::b$}Loop{$tag::if::a::b$}IFtag{$tag::loop::a::b$}"
			+ "LoopTag{$tag$}here{$tag::loop::a::b$}LoopTagHaha{$tag$}{$tag::if::a::b$}XIFTag{$tag$}{$tag$}"
			+"{$tag::if::a::b$}XIFTag{$tag$}Tag{$tag$}";

		TMLTemplate t = parse(c,null);
		print(t,"");
		TMLContext ctx = new TMLContext();
		ctx.add("f", new Object());
		ctx.add("a", 1);
		ctx.add("b", 1);
		ctx.add("html", "<b>Hello</b>");
		List<String> l = new ArrayList<String>();
		l.add("a");
		l.add("b");
		l.add("c");
		ctx.add("list", l);
		System.out.println(t.genContent(ctx));
	}
}
