/*
 * Holds a category node along with its list of Product objects, and moves between Android
 * components as a Parcelable. writeToParcel flattens the thirteen fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * sequences must stay in lockstep, or every later field is read into the wrong place. Other code
 * builds instances with the full constructor or the setters, which store values as given.
 */
package dravara.android.xiaomaijia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChildKind implements Parcelable{
	
	private String bigTypeID; 
	private String hasChild; 
	private String level;
	private String name;
	private String parentID;
	private String path;
	/**
	 * Written with writeList, so each element must be a type that Parcel.writeValue can write, and
	 * read back into an ArrayList; a null list is written as a null marker and comes back null.
	 */
	private List<Product> products;
	private String siteID;
	private String siteProductTypeID;
	private String smallTypeID; 
	private String sortIndex; 
	private String tinyTypeID; 
	private String validFlag; 
	
	public ChildKind() {
		super();
	}

	public ChildKind(String bigTypeID, String hasChild, String level,
			String name, String parentID, String path, List<Product> products,
			String siteID, String siteProductTypeID, String smallTypeID,
			String sortIndex, String tinyTypeID, String validFlag) {
		super();
		this.bigTypeID = bigTypeID;
		this.hasChild = hasChild;
		this.level = level;
		this.name = name;
		this.parentID = parentID;
		this.path = path;
		this.products = products;
		this.siteID = siteID;
		this.siteProductTypeID = siteProductTypeID;
		this.smallTypeID = smallTypeID;
		this.sortIndex = sortIndex;
		this.tinyTypeID = tinyTypeID;
		this.validFlag = validFlag;
	}

	public String getBigTypeID() {
		return bigTypeID;
	}

	public void setBigTypeID(String bigTypeID) {
		this.bigTypeID = bigTypeID;
	}

	public String getHasChild() {
		return hasChild;
	}

	public void setHasChild(String hasChild) {
		this.hasChild = hasChild;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	/**
	 * Required by the Parcelable contract as a public static field named CREATOR. createFromParcel
	 * delegates to the Parcel constructor, and newArray only allocates an array of nulls of the
	 * requested size.
	 */
	public static final Parcelable.Creator<ChildKind> CREATOR = new Creator<ChildKind>() {  
        @Override
        public ChildKind[] newArray(int size) {  
            return new ChildKind[size];  
        }  
        @Override
        public ChildKind createFromParcel(Parcel source) {  
            return new ChildKind(source);  
        }  
    };

	/**
	 * Static accessor returning the same CREATOR instance.
	 */
	public static Parcelable.Creator<ChildKind> getCREATOR() {
		return CREATOR;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getSiteProductTypeID() {
		return siteProductTypeID;
	}

	public void setSiteProductTypeID(String siteProductTypeID) {
		this.siteProductTypeID = siteProductTypeID;
	}

	public String getSmallTypeID() {
		return smallTypeID;
	}

	public void setSmallTypeID(String smallTypeID) {
		this.smallTypeID = smallTypeID;
	}

	public String getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(String sortIndex) {
		this.sortIndex = sortIndex;
	}

	public String getTinyTypeID() {
		return tinyTypeID;
	}

	public void setTinyTypeID(String tinyTypeID) {
		this.tinyTypeID = tinyTypeID;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Flags are ignored. Each field goes out in declaration order, and any field added here needs
	 * a matching read at the same position in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(bigTypeID);
		out.writeString(hasChild);
		out.writeString(level);
		out.writeString(name);
		out.writeString(parentID);
		out.writeString(path);
		out.writeList(products);
		out.writeString(siteID);
		out.writeString(siteProductTypeID);
		out.writeString(smallTypeID);
		out.writeString(sortIndex);
		out.writeString(tinyTypeID);
		out.writeString(validFlag);
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel wrote them. Product's class loader is passed
	 * so the list elements can be rebuilt, and the raw ArrayList returned is assigned to
	 * List<Product> without an element type check.
	 */
	public ChildKind(Parcel in){
		this.bigTypeID = in.readString();
		this.hasChild = in.readString();
		this.level = in.readString();
		this.name = in.readString();
		this.parentID = in.readString();
		this.path = in.readString();
		this.products = in.readArrayList(Product.class.getClassLoader());
		this.siteID = in.readString();
		this.siteProductTypeID = in.readString();
		this.smallTypeID = in.readString();
		this.sortIndex = in.readString();
		this.tinyTypeID = in.readString();
		this.validFlag = in.readString();
	}
	
	
	

}
