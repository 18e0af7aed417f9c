/*
 * Checks how ProductManager finds a product, its install directory and files inside it. Before
 * each test the core is started and a provider is registered that reports one anonymous product.
 * That product shows its single "server" component only while the field installDir is non-null, so
 * each test decides whether an installation exists by setting or leaving that field. JUnit makes a
 * new test instance per test, so installDir starts out null every time.
 */
package com.altevio.core.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.altevio.core.CoreTestSupport;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.internal.products.ProductsContributorManager;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProductManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String installDir;

    /**
     * The product and its component read installDir at each call, not at creation, so setting the
     * field later in a test takes effect.
     */
    private final IProduct product = new IProduct() {
        private final IComponent server = new ComponentAdapter() {
            public String getId() {
                return "server";
            }

            public String getInstallDirectory() {
                return installDir;
            }
        };

        public String getId() {
            return "com.altevio.psql";
        }

        public String getName() {
            return "PSQL";
        }

        public String getVersion() {
            return "9.0.0";
        }

        public IComponent getComponent(String id) {
            // Any id other than "server" gives null, and so does "server" while installDir is
            // still null.
            return installDir != null && id.equals("server") ? server : null;
        }

        public IComponent[] getComponents() {
            return installDir != null ? new IComponent[] { server } : new IComponent[0];
        }

        public Object getLocalClient() {
            return null;
        }

        public IFacetRoot getFacetRoot() {
            return null;
        }
    };

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.startCore();
        // A provider is registered before each test and returns the product of the current test
        // instance.
        ProductsContributorManager.getManager().registerProvider(new IProductProvider() {
            public IProduct[] getInstalledProducts() {
                return new IProduct[] { product };
            }
        });
    }

    @Test
    public void findsTheInstallationOfTheInstalledComponents() throws Exception {
        File dir = folder.newFolder("engine");
        new File(dir, "bin").mkdir();
        // The file is placed in a bin folder under the install directory, and the test expects
        // findFile("butil") to return exactly this path.
        File tool = new File(dir, "bin/butil");
        tool.createNewFile();
        // Set only after the files exist, so the whole layout is in place before ProductManager is
        // asked.
        installDir = dir.getAbsolutePath();

        // The product reports version "9.0.0", yet asking for "9.00" is expected to return the
        // same instance.
        assertSame(product, ProductManager.getProduct("com.altevio.psql", "9.00"));
        // A trailing separator is expected after the component's directory; for example
        // "/tmp/f/engine" becomes "/tmp/f/engine/".
        assertEquals(installDir + File.separator, ProductManager.getInstallDir());
        assertEquals(tool, ProductManager.findFile("butil"));
        assertNull(ProductManager.findFile("missing"));
    }

    @Test
    public void withoutInstalledComponentsThereIsNoInstallation() {
        // installDir stays null here, so the product has no components, and both the install
        // directory and any file lookup are null.
        assertNull(ProductManager.getInstallDir());
        assertNull(ProductManager.findFile("butil"));
    }
}
