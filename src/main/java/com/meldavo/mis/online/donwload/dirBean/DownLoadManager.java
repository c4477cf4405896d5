/*
 * Writes downloaded catalogue data into the product store through ProductManager.
 * generateAttributes saves the options of each attribute group, then the group, then points each
 * option at the group. generalCategory saves each category, then its products, then links each
 * product to its attributes. It finds attribute ids by global name through getAttriID, so a
 * product link resolves to a real id only when that attribute is already stored.
 */
package com.meldavo.mis.online.donwload.dirBean;

import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.core.product.Product;
import com.meldavo.mis.online.core.product.ProductAttribute;
import com.meldavo.mis.online.core.product.ProductCategory;
import com.meldavo.mis.online.core.product.ProductManager;
import com.meldavo.mis.online.core.product.ProductSubAttribute;
import com.meldavo.mis.online.core.product.ProductToAttribute;
import com.meldavo.mis.online.util.MyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownLoadManager
{
	/**
	 * Maps each group's global name to the id it was saved under; it is static, so entries build
	 * up across groups and across calls.
	 */
	static Map<String, Integer> attributesGroupsMap = new HashMap<String, Integer>();

	/** 解析Attribute **/
	public static void generateAttributes(List<DownLoadAttributeArray> list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			DownLoadAttributeArray attributeArray = list.get(i);
			List<DownLoadAttribute> attriList = attributeArray.getList();

			Map<String, Integer> attributesObjectMap = new HashMap<String, Integer>();
			for (int j = 0; j < attriList.size(); j++)
			{
				DownLoadAttribute downAttributeObject = attriList.get(j);

				// Options are saved before their group exists, so the parent id is -1 here and is
				// set in the update loop below.
				ProductSubAttribute subAttribute = new ProductSubAttribute(-1,
						-1, downAttributeObject.getName(),
						downAttributeObject.getPrice() + "", 1,
						downAttributeObject.getGlobalName());

				int subId = ProductManager.saveProductSubAttr(subAttribute);
				// The map is keyed by option global name, so if two options share a global name
				// only the later id stays in the map, and only that option gets its parent set.
				attributesObjectMap.put(downAttributeObject.getGlobalName(),
						subId);
			}

			int defaultId = -1;
			// An empty or blank default leaves defaultId at -1; otherwise the default must name
			// one of this group's options by global name.
			if (attributeArray.getDefaultSelect().trim().length() > 0)
			{
				defaultId = attributesObjectMap.get(attributeArray.getDefaultSelect());
			}

			String type=attributeArray.getType();
			
			// Translates the two known type constants to their database codes; any other type
			// string goes to parseInt unchanged and must already be numeric.
			if(type.equals(MyConstants.SIGNAL))
			{
				type=MyConstants.DB_SINGAL;
			}
			else if(type.equals(MyConstants.CHECKBOX))
			{
				type=MyConstants.DB_CHECKBOX;	
			}
			ProductAttribute productAttribute = new ProductAttribute(-1, attributeArray
					.getName(), Integer.parseInt(type), defaultId, 1,
					attributeArray.getGlobalName());
			productAttribute.setGlobalName(attributeArray.getGlobalName());
			int productAttrId = ProductManager.saveProductAttr(productAttribute);
			attributesGroupsMap.put(attributeArray.getGlobalName(), productAttrId);
			
			// The group id is known only now, so each saved option is re-pointed from -1 to it.
			Iterator<Map.Entry<String, Integer>> it = attributesObjectMap.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<String, Integer> entry = it.next();
				ProductManager.updateProductSubAttr(entry.getValue(), productAttrId);
			}
		}
	}

	/** 解析Category **/
	public static void generalCategory(List<DownLoadCatogry> list)
	{
		String categoryName;
		String categoryAbbreviation;
		int length = list.size();
		for (int i = 0; i < length; i++)
		{
			DownLoadCatogry downLoadCategory = list.get(i);
			categoryName = downLoadCategory.getName();
			categoryAbbreviation = downLoadCategory.getShortName();

			ProductCategory category = new ProductCategory(-1, categoryName, categoryAbbreviation, 1, downLoadCategory.getGlobalName());
			int categoryId = ProductManager.saveProductCate(category);

			List<DownLoadProduct> productList = downLoadCategory.getList();
			for (int j = 0; j < productList.size(); j++)
			{
				DownLoadProduct downProduct = productList.get(j);
				MyLog.i("--globalName--price--" + downProduct.getGlobalName());
				Product product = new Product(-1, categoryId,
						downProduct.getName(), downProduct.getShortName(),
						downProduct.getPrice() + "", "", 1, downProduct.getGlobalName());

				int productId = ProductManager.saveProduct(product);
				List<DownLoadAttribute> attributeList = downProduct.getListAtt();
				if (attributeList != null)
				{
					for (int n = 0; n < attributeList.size(); n++)
					{
						DownLoadAttribute downLoadAttr = attributeList.get(n);
						// Each product-to-attribute link uses the id found by global name, or -1
						// when getAttriID finds none.
						ProductManager.saveProductToAttribute(new ProductToAttribute(productId, getAttriID(downLoadAttr.getGlobalName())));
					}
				}
			}
		}
	}

	public static int getAttriID(String globalName)
	{
		ProductAttribute attr=ProductManager.getAttribute(globalName);
		
		if(attr!=null)
		{
			return attr.getProductAttributeID();
		}
		return -1;
	
	}
}
