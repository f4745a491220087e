/*
 * Wraps a collection, an array or a map's keys in a DataList and runs linear searches, sums,
 * counts, grouping and sorting over it, reading named properties through BeanHelper. A finder
 * built from a map also keeps that map, so findKeysByValue and findData can look up each key's
 * value. Each method walks datas in order, and the searches return the first hit or the given
 * default.
 */
package zt.verip.commons.core;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import zt.verip.commons.beans.BeanHelper;

// 通过一个数组，获取或遍历其中符合条件的元素的方法
public class Finder<T>
{
	DataList<T> datas = null;
	DataList<?> values = null;
	Map<T, ?> maps = null;
	// core entry===
	public static <E> Finder<E> of(Collection<E> c)
	{
		Finder<E> f = new Finder<E>();
		f.datas = DataList.valueOf(c);
		return f;
	}
	/**
	 * A DataList argument is reused directly, so later changes to that list show up in this
	 * finder; other collections go through DataList.valueOf.
	 */
	public static <E> Finder<E> ofc(Collection<E> c)
	{
		Finder<E> f = new Finder<E>();
		if(c instanceof DataList)
			f.datas = (DataList<E>) c;
		else
			f.datas = DataList.valueOf(c);
		return f;
	}
	public static <E> Finder<E> of(E... c)
	{
		Finder<E> f = new Finder<E>();
		f.datas = DataList.valueOf(c);
		return f;
	}
	public static Finder<Integer> ofi(int[] c)
	{
		Finder<Integer> f = new Finder<Integer>();
		f.datas = DataList.valueOf(c);
		return f;
	}
	public static Finder<Long> ofl(long[] c)
	{
		Finder<Long> f = new Finder<Long>();
		f.datas = DataList.valueOf(c);
		return f;
	}
	public static Finder<Double> ofd(double[] c)
	{
		Finder<Double> f = new Finder<Double>();
		f.datas = DataList.valueOf(c);
		return f;
	}
	public static <E> Finder<E> of(Map<E, ?> c)
	{
		Finder<E> f = new Finder<E>();
		f.maps = c;
		f.datas = DataList.valueKeyOf(c);
		f.values = DataList.valueOf(c);
		return f;
	}
	public static <E> Finder<E> ofv(Map<?, E> c)
	{
		return of(c.values());
	}
	public DataList<T> findSub(FinderMethod<T> mf)
	{
		DataList<T> sub = new DataList<T>();;
		for(T t : datas)
		{
			if(mf.match(t))
				sub.add(t);
		}
		return sub;
	}
	public T find(FinderMethod<T> mf, T def)
	{
		for(T t : datas)
		{
			if(mf.match(t))
				return t;
		}
		return def;
	}
	/**
	 * Matches with mfk.equals(t), so a null mfk throws NullPointerException.
	 */
	public T find(Object mfk, T def)
	{
		for(T t : datas)
		{
			if(mfk.equals(t))
				return t;
		}
		return def;
	}
	/**
	 * Returns 0 for an empty list. Items whose property is null or not a Number add nothing but
	 * still count: values 2, 4 and null give 6 / 3 = 2.0.
	 */
	public double avgBy(String prop)
	{
		if(datas == null || datas.size() == 0)
			return 0d;
		double v = sumBy(prop);
		return v / (double)datas.size();
	}
	public double sumBy(String prop)
	{
		double v = 0d;
		if(datas != null)
			for(T t : datas)
			{
				Object ov = BeanHelper.getExtObject(prop, t);
				if(ov != null && ov instanceof Number)
					v += ((Number)ov).doubleValue();
			}
		return v;
	}
	public long sumLongBy(String prop)
	{
		// The cast truncates toward zero, so a sum of 2.9 becomes 2.
		return (long) sumBy(prop);
	}
	public long countBy(String prop, Object v)
	{
		long cv = 0l;
		if(datas != null)
			for(T t : datas)
			{
				Object ov = BeanHelper.getExtObject(prop, t);
				// A null v counts the items whose property is null; otherwise it counts those
				// where v.equals(ov).
				if(v == null)
				{
					if(ov == null)
						cv++;
				}
				else
					if(v.equals(ov))
						cv++;
			}
		return cv;
	}
	/**
	 * Each item goes onto the list for its key in iteration order; the first item with a new key
	 * creates that list.
	 */
	public DataOrderedMap groupBy(String ...props)
	{
		DataOrderedMap dom = new DataOrderedMap();
		for(T t : datas)
		{
			String gkey = groupKey(t, props);
			DataList<T> sublist = null;
			if(dom.containsKey(gkey))
				sublist = dom.getDataList(gkey);
			else
			{
				sublist = new DataList<T>();
				dom.add(gkey, sublist);
			}
			sublist.add(t);
		}
		return dom;
	}
	/**
	 * Joins the property values with "__" and prints null as "null", so values 1 and null give
	 * "1__null". With no props the key is null.
	 */
	private String groupKey(Object o, String ...props)  
	{
		String key = null;
		if(props != null)
		{
			for(String p : props)
			{
				Object pd = BeanHelper.getExtObject(p, o);
				if(key == null)
				{
					key = (pd+"");
				}
				else
				{
					// pd can be null
					key += "__" + pd;
				}
			}
		}
		return key;
	}
	public DataList<T> orderbyUp(String ...props)
	{
		return orderby(false, props);
	}
	public DataList<T> orderbyDown(String ...props)
	{
		return orderby(true, props);
	}
	/**
	 * Sorts a new list built from datas, and rev negates every comparison. Null items and null
	 * property values come first when ascending. Properties are compared in the given order until
	 * one differs, and each value must be Comparable or the cast throws. Collections.sort is
	 * stable, so equal items keep their order.
	 */
	public DataList<T> orderby(boolean rev, String ...props)
	{
		DataList<T> dom = DataList.valueOf(datas);
		Collections.sort(dom, new Comparator<T>()
		{
			@Override
			public int compare(T o1, T o2)
			{
				int a = comparepri(o1, o2);
				if(rev)
					a = -1 * a;
				return a;
			}
			private int comparepri(T o1, T o2)  
			{
				int result = 0;
				if(o1 == null && o2 == null)
					return 0;
				if(o1 == null)
					return -1;
				if(o2 == null)
					return 1;
				if(props != null)
					for(String p : props)
					{
						Comparable po1 = (Comparable) BeanHelper.getExtObject(p, o1);
						Comparable po2 = (Comparable) BeanHelper.getExtObject(p, o2);
						int c = 0;
						if(po1 == null && po2 == null)
							c = 0;
						else if(po1 == null)
							c = -1;
						else if(po2 == null)
							c = 1;
						else c = po1.compareTo(po2);
						if(c != 0)
						{
							result = c;
							return result;
						}
					}
				return result;
			}
		});
		return dom;
	}
	// ------------
	public Optional<T> findOptional(Object mfk, T def)
	{
		for(T t : datas)
		{
			if(mfk.equals(t))
				return Optional.of(t);
		}
		return (def == null ? Optional.empty() : Optional.of(def));
	}
	// maps only
	public <E> DataList<T> findKeysByValue(FinderMethod<E> mf)
	{
		DataList<T> keys = new DataList<T>();
		for(T t : datas)
		{
			if(mf.match((E)maps.get(t)))
				keys.add(t);
		}
		return keys;
	}
	public <E> E findData(FinderMethod<T> mf, E def)
	{
		for(T t : datas)
		{
			if(mf.match(t))
				return (E) maps.get(t);
		}
		return def;
	}
	public <E> E findData(Object mfk, E def)
	{
		for(T t : datas)
		{
			if(mfk.equals(t))
				return (E) maps.get(t);
		}
		return def;
	}
	// can change list
	public <E> DataList<E> foreach(FinderWrapper<T, E> mf)
	{
		DataList<E> elist = new DataList<E>();
		for(T t : datas)
		{
			try
			{
				E e = mf.wrapper(t);
				if(e != null)
					elist.add(e);
			}
			catch(Throwable tx)
			{
				// just ignore, no harm
			}
		}
		return elist;
	}
	/**
	 * The boolean from match is ignored; the call exists for its side effects and returns this for
	 * chaining.
	 */
	public Finder<T> foreach(FinderMethod<T> mf)
	{
		for(T t : datas)
		{
			mf.match(t);
		}
		return this;
	}
	/**
	 * The casts are unchecked, so an element of the wrong type fails only where it is used later.
	 * A null list gives an empty finder.
	 */
	public static <E> Finder<E> ofr(List<?> data)
	{
		Finder<E> f = new Finder<E>();
		f.datas = new DataList<E>();
		if(data != null)
			for(Object o : data)
			{
				f.datas.add((E)o);
			}
		return f;
	}
	
	public interface FinderMethod<T>
	{
		public boolean match(T item);
	}
	public interface FinderWrapper<T, E>
	{
		public E wrapper(T item);
	}
}
