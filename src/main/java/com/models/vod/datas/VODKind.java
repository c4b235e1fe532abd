/*
 * Parcelable record for one VOD category: its parent and own ids, UI and cache paging state, movie
 * total, sort order, hot count and name. Two kinds are equal exactly when pid and kid match,
 * whatever their other fields hold. writeToParcel and the Parcel constructor must use the same
 * field order, with a presence byte before the nullable id. CREATOR exposes that constructor to
 * the framework so kinds can travel in Intent extras.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

public class VODKind implements Parcelable{
	
	/**
	 * Boxed so it can be null; the parcel marks a null id with a leading 0 byte.
	 */
	public Long id;
	
    /** 分类的父id */
	public int pid;
	
	/** 分类id */
	public int kid;
		
	/** UI页页数 */
	public int uiPageTotalNum;
	
	/** cache页页数 */
	public int cachePageTotalNum;
	
	/** UI页序号 */
	public int uiPageIndex;
	
	/** cache页序号 */
	public int cachePageIndex;
	
	/** cache页模式 */
	public int cachePageMod;
	
	/** 片子总量 */
	public int totalMovieNum;
	
	/**
	 * Carried through the parcel and toString but ignored by equals.
	 */
	public int sort;
	
	public int hotNum;
	
	public String name;
	
	/**
	 * Leaves every int at 0 and id and name null.
	 */
	public VODKind() {
		
	}
	
	/**
	 * Parameter order puts totalMovieNum before cachePageMod, unlike the field declarations, so
	 * positional callers must follow this signature.
	 */
	public VODKind(Long id, int pid, int kid, int uiPageTotalNum, int cachePageTotalNum, int uiPageIndex,
			int cachePageIndex, int totalMovieNum, int cachePageMod,int sort,int hotNum,String name) {
		this.id = id;
		this.pid = pid;
		this.kid = kid;
		this.uiPageTotalNum = uiPageTotalNum;
		this.cachePageTotalNum = cachePageTotalNum;
		this.uiPageIndex = uiPageIndex;
		this.cachePageIndex = cachePageIndex;
		this.totalMovieNum = totalMovieNum;
		this.cachePageMod = cachePageMod;
		this.sort=  sort;
		this.hotNum=hotNum;
		this.name=name;
	}
	

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getKid() {
		return kid;
	}

	public void setKid(int kid) {
		this.kid = kid;
	}

	public int getUiPageTotalNum() {
		return uiPageTotalNum;
	}

	public void setUiPageTotalNum(int uiPageTotalNum) {
		this.uiPageTotalNum = uiPageTotalNum;
	}

	public int getCachePageTotalNum() {
		return cachePageTotalNum;
	}

	public void setCachePageTotalNum(int cachePageTotalNum) {
		this.cachePageTotalNum = cachePageTotalNum;
	}

	public int getUiPageIndex() {
		return uiPageIndex;
	}

	public void setUiPageIndex(int uiPageIndex) {
		this.uiPageIndex = uiPageIndex;
	}

	public int getCachePageIndex() {
		return cachePageIndex;
	} 

	public void setCachePageIndex(int cachePageIndex) {
		this.cachePageIndex = cachePageIndex;
	}

	public int getTotalMovieNum() {
		return totalMovieNum;
	}

	public void setTotalMovieNum(int totalMovieNum) {
		this.totalMovieNum = totalMovieNum;
	}

	public int getCachePageMod() {
		return cachePageMod;
	}

	public void setCachePageMod(int cachePageMod) {
		this.cachePageMod = cachePageMod;
	}
	
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

	

	@Override
	public String toString() {
		return "VODKind{" +
				"id=" + id +
				", pid=" + pid +
				", kid=" + kid +
				", uiPageTotalNum=" + uiPageTotalNum +
				", cachePageTotalNum=" + cachePageTotalNum +
				", uiPageIndex=" + uiPageIndex +
				", cachePageIndex=" + cachePageIndex +
				", totalMovieNum=" + totalMovieNum +
				", cachePageMod=" + cachePageMod +
				", sort=" + sort +
				", hotNum=" + hotNum +
				", name='" + name + '\'' +
				'}';
	}

	/**
	 * Matching pid and kid decide equality; for example pid 3, kid 7 equals another pid 3, kid 7
	 * even with a different name. Otherwise Object identity applies, which is then false.
	 */
	@Override
	public boolean equals(Object obj) {		
		if (!(obj instanceof VODKind)) return false;
		VODKind kind = (VODKind) obj;
		if (kind.getPid()==pid && kind.getKid()==kid)
		    return true;
		return super.equals(obj);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Layout: one flag byte, a long id only when the flag is 1, ten ints in the order below, then
	 * the name string.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (id == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(this.id);
		}
		dest.writeInt(this.pid);
		dest.writeInt(this.kid);
		dest.writeInt(this.uiPageTotalNum);
		dest.writeInt(this.cachePageTotalNum);
		dest.writeInt(this.uiPageIndex);
		dest.writeInt(this.cachePageIndex);
		dest.writeInt(this.totalMovieNum);
		dest.writeInt(this.cachePageMod);
		
		dest.writeInt(this.sort);
		dest.writeInt(this.hotNum);
		dest.writeString(this.name);
	}
	
	/**
	 * Must mirror writeToParcel field for field; a field added in one place but not the other
	 * shifts every later read.
	 */
	public VODKind(Parcel in) {
		if (in.readByte() == 0) {
			this.id = null;
		} else {
			this.id = in.readLong();
		}
		this.pid = in.readInt();
		this.kid = in.readInt();
		this.uiPageTotalNum = in.readInt();
		this.cachePageTotalNum = in.readInt();
		this.uiPageIndex = in.readInt();
		this.cachePageIndex = in.readInt();
		this.totalMovieNum = in.readInt();
		this.cachePageMod = in.readInt();
		this.sort= in.readInt();
		this.hotNum= in.readInt();
		this.name= in.readString();
	}

	/**
	 * The framework uses this to rebuild kinds, for example when MainActivity calls
	 * getParcelableExtra.
	 */
	public static final Creator<VODKind> CREATOR = new Creator<VODKind>() {
		@Override
		public VODKind createFromParcel(Parcel source) {
			return new VODKind(source);
		}

		@Override
		public VODKind[] newArray(int size) {
			return new VODKind[size];
		}
	};

    public int getHotNum() {
        return hotNum;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
