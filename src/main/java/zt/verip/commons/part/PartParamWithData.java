package zt.verip.commons.part;

import java.io.Serializable;

/**
 * A part parameter with a value of its own.
 */
public class PartParamWithData<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private PartParam param;
	private T data;

	public PartParamWithData(PartParam param) {
		this.param = param;
	}

	public PartParam getParam() {
		return param;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
