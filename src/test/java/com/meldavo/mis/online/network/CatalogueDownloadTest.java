/*
 * Downloads the catalogue from the PosServer and checks how it lands in the product tables and the
 * update versions. update repeats the update steps: fetch, disable existing data, parse attributes
 * and categories into the tables, then record the server version as the last one applied. The
 * tests read categories, products and attribute options back through ProductManager. They also
 * check that a second fetch at the same version yields nothing, while a forced fetch replaces the
 * data without duplicating it.
 */
package com.meldavo.mis.online.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.meldavo.mis.online.bean.UserBean;
import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.core.product.Product;
import com.meldavo.mis.online.core.product.ProductAttribute;
import com.meldavo.mis.online.core.product.ProductCategory;
import com.meldavo.mis.online.core.product.ProductManager;
import com.meldavo.mis.online.core.product.ProductSubAttribute;
import com.meldavo.mis.online.donwload.dirBean.DownLoadManager;
import com.meldavo.mis.online.sqlite.MySharedPreferencesEdit;
import com.meldavo.mis.online.util.CloudPosApp;
import com.meldavo.mis.online.util.JsonParson;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PosServer;

/** The catalogue download from the POS server into the tables, as the drawer's update runs it. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueDownloadTest {
	private PosServer server;
	private Context context;

	@Before
	public void signIn() {
		server = PosServer.start();
		// HOST is static, so it must point at the fresh server before any call; stop puts it back.
		NetworkCommunication.HOST = server.baseUrl();
		UserBean user = new UserBean();
		user.setMerchId("M001");
		user.setTerminalId("T01");
		CloudPosApp.getInstance().setUserBean(user);
		context = CloudPosApp.getInstance();
	}

	@After
	public void stop() {
		server.stop();
		NetworkCommunication.HOST = MyConstants.API_HOST;
	}

	/** SettingsAdapter.updateProudctData's steps for the catalogue. */
	private void update() {
		String result = ApiInterface3.getUpdateDir(context);
		ProductManager.updateDisableData();
		// The server sends two promotions; they are only counted here and not passed on for
		// storage.
		assertEquals(2, JsonParson.getPromotions(result).size());
		DownLoadManager.generateAttributes(JsonParson.getAttributeList(result));
		DownLoadManager.generalCategory(JsonParson.getCategoryList(result));
		MySharedPreferencesEdit prefs = MySharedPreferencesEdit.getInstancePublic(context);
		// Recording the server version as applied is what makes the next getUpdateDir at that
		// version return null.
		prefs.setLastUpdateVersion(prefs.getServerVersion());
	}

	@Test
	public void downloadIsListedPerCategoryWithAttributes() {
		update();
		List<ProductCategory> categories = ProductManager.getAllProductCategory();
		// Three categories in all; the second holds four products, and 12 products exist across
		// the catalogue.
		assertEquals(3, categories.size());
		assertEquals("果茶", categories.get(1).getShortName());
		List<Product> fruit = ProductManager.getALLProductByCategory(categories.get(1).getProductCategoryId());
		assertEquals(4, fruit.size());
		assertEquals("苹果荔枝纤果茶", fruit.get(1).getName());
		assertEquals("15.00", fruit.get(1).getPrice());
		assertEquals(12, ProductManager.getALLProduct().size());

		List<ProductAttribute> attrs = ProductManager.getAttributeListByProductId(fruit.get(1).getProductID());
		assertEquals("甜度", attrs.get(0).getName());
		List<ProductSubAttribute> options = ProductManager.getSubAttributeList(attrs.get(0).getProductAttributeID());
		assertEquals(3, options.size());
		assertEquals("1.50", options.get(2).getPriceAffect());
		// The attribute's default option is the first one listed, and the fourth product in that
		// category has no attributes.
		assertEquals(options.get(0).getProductSubAttributeID(), attrs.get(0).getDefaultSubAttrId());
		assertEquals(0, ProductManager.getAttributeListByProductId(fruit.get(3).getProductID()).size());
	}

	@Test
	public void sameVersionIsNotFetchedAgainAndNewOneReplacesOld() {
		update();
		assertNull(ApiInterface3.getUpdateDir(context));

		// Resetting the applied version to 0 forces a full fetch again.
		MySharedPreferencesEdit.getInstancePublic(context).setLastUpdateVersion(0);
		update();
		// The counts stay at 3 and 12 and the first product keeps one attribute, so the second
		// download replaced rows rather than adding to them.
		assertEquals(3, ProductManager.getAllProductCategory().size());
		assertEquals(12, ProductManager.getALLProduct().size());
		Product tea = ProductManager.getALLProduct().get(0);
		assertEquals(1, ProductManager.getAttributeListByProductId(tea.getProductID()).size());
	}
}
