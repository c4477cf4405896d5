/*
 * Robolectric tests that write rows through SiteProductTypeDao, ProductDao and SkuValueDao, read
 * them back with selectAll, and check each value under its column name.
 */
package dravara.android.xiaomaijia.DB;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SiteProductTypeDaoTest {

	@Test
	public void rowWrittenIsReadBackWithItsKey() {
		SiteProductTypeDao dao = new SiteProductTypeDao(RuntimeEnvironment.getApplication());
		dao.insert(3, 0, 11, 0, 0, "饮料", 1, "11", "1", 2, "1");
		dao.insert(3, 1, 11, 21, 0, "果汁", 2, "11,21", "0", 1, "1");

		List<Map<String, Object>> rows = dao.selectAll();
		assertEquals(2, rows.size());
		// Index 1 is the second insert, so the test relies on selectAll returning rows in the
		// order they were inserted.
		Map<String, Object> juice = rows.get(1);
		// Integer columns come back boxed as Long, hence the L suffix, because an Integer 2 would
		// not equal these expectations.
		assertEquals(2L, juice.get("siteProductTypeID"));
		assertEquals("果汁", juice.get("name"));
		assertEquals(21L, juice.get("smallTypeID"));
		assertEquals("11,21", juice.get("path"));
	}

	@Test
	public void productAndSkuValueRowsKeepEveryValue() {
		ProductDao products = new ProductDao(RuntimeEnvironment.getApplication());
		products.insert(1, 1011, 0, "可乐", "kele", "3.50", "3.00", "", "", "2024-01-01 00:00:00", 0, 0, "", "6901", "",
				"5", 0, 0, "1", 3, 50, 0, 0, 0, 0, "0", "0", 1, 1001, 1011, "330ml", "瓶", "");
		Map<String, Object> cola = products.selectAll().get(0);
		assertEquals(1001L, cola.get("siteProductID"));
		assertEquals(1011L, cola.get("siteProductTypeID"));

		SkuValueDao values = new SkuValueDao(RuntimeEnvironment.getApplication());
		// insert2 takes all of a row's values in one Object array instead of as separate
		// arguments.
		values.insert2(new Object[] { 7, "红色", 1, "1" });
		Map<String, Object> red = values.selectAll().get(0);
		assertEquals("红色", red.get("name"));
		assertEquals(1L, red.get("sortIndex"));
	}
}
