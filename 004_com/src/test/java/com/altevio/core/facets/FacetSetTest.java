/*
 * Tests FacetSet through a root whose single child is a NameSet named databases with children
 * DEMODATA and defaultdb. setUp starts the core and builds fresh objects before each test, so load
 * counts start at zero. NameSet takes its children from a name list the tests edit, counts its
 * loads and can be made to fail. Each test reaches children through getItem or getSize, which load
 * them lazily, and checks loading, case-insensitive lookup, refresh, contributed providers, load
 * errors, change events and usage counts.
 */
package com.altevio.core.facets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altevio.core.CoreTestSupport;
import com.altevio.core.StatusException;
import com.altevio.core.internal.facets.FacetContributorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.Before;
import org.junit.Test;

public class FacetSetTest {

    /** A set whose children are the names it is given, as a server's databases are. */
    static class NameSet extends FacetSet {
        /**
         * The names the set loads and refreshes from; tests change it before calling refresh.
         */
        List<String> names = new ArrayList<String>();
        /**
         * Counts every call of loadChildren, failed ones included.
         */
        int loads = 0;
        boolean fail = false;

        NameSet(String name, String... children) {
            super(name);
            names.addAll(Arrays.asList(children));
        }

        protected void loadChildren() throws CoreException {
            loads++;
            // It throws before inserting anything, so a failed load leaves no children.
            if (fail)
                throw new StatusException(new Status(IStatus.ERROR, "test", -1, "engine not found", null));
            for (String n : names)
                insert(new Facet(n));
        }

        protected void refreshChildren() throws CoreException {
            HashSet<String> valid = new HashSet<String>();
            for (String n : names) {
                // Existing children are kept as the same objects; only new names get new facets.
                if (getItem(n) == null)
                    insert(new Facet(n));
                // Names are lowercased, matching the case-insensitive lookup; children whose names
                // are not collected here are removed.
                valid.add(n.toLowerCase());
            }
            keepValidFacets(valid);
        }

        boolean cancelRemove() {
            // Fires ABOUT_TO_DELETE for this set with its parent, and returns true in the test
            // where a listener cancels the event.
            return fireFacetChangeEventWithCancel(getParent(), IFacetChangeEvent.ABOUT_TO_DELETE);
        }
    }

    private FacetRoot root;
    private NameSet databases;

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.startCore();
        // These checks fail if plugin.xml no longer declares the extension points.
        assertNotNull(CoreTestSupport.getRegistry().getExtensionPoint("com.altevio.core.facets"));
        assertNotNull(CoreTestSupport.getRegistry().getExtensionPoint("com.altevio.core.products"));
        assertNotNull(CoreTestSupport.getRegistry().getExtensionPoint("com.altevio.core.excludeFacetFilter"));
        databases = new NameSet("databases", "DEMODATA", "defaultdb");
        // The root inserts the databases set on its own lazy load.
        root = new FacetRoot("root") {
            protected void loadChildren() {
                insert(databases);
            }
        };
    }

    @Test
    public void loadsChildrenOnceAndFindsThemIgnoringCase() throws CoreException {
        // The name differs in case from "databases", yet the same set is found.
        IFacetSet set = (IFacetSet) root.getItem("Databases");
        assertSame(databases, set);
        assertEquals(2, set.getSize());
        assertNotNull(set.getItem("demodata"));
        assertArrayEquals(new String[] { "DEMODATA", "defaultdb" }, set.getNames());
        // The array is typed from the argument, Facet[] here.
        IFacet[] typed = set.toArray(new Facet[0]);
        assertTrue(typed instanceof Facet[]);
        // Several accesses, one load.
        assertEquals(1, databases.loads);
        assertSame(root, set.getItem("DEMODATA").getFacetRoot());
    }

    @Test
    public void refreshKeepsExistingChildrenAndDropsRemovedOnes() throws CoreException {
        IFacet demo = databases.getItem("demodata");
        databases.names.remove("defaultdb");
        databases.names.add("newdb");
        databases.refresh();
        assertSame(demo, databases.getItem("DEMODATA"));
        assertNull(databases.getItem("defaultdb"));
        assertNotNull(databases.getItem("newdb"));
        // Refresh goes through refreshChildren and never calls loadChildren again.
        assertEquals(1, databases.loads);
    }

    @Test
    public void providersRegisteredForTheSetsClassAddTheirFacets() throws CoreException {
        final int[] refreshes = { 0 };
        // Registered before the first access, so the load adds the provider's facet: 2 names plus
        // "contributed" makes 3.
        FacetContributorManager.getManager().registerProvider(NameSet.class, new IFacetProvider() {
            public void loadFacets(FacetSet set) {
                set.insert(new Facet("contributed"));
            }

            public void refreshFacets(FacetSet set) {
                refreshes[0]++;
            }
        });
        assertNotNull(databases.getItem("contributed"));
        assertEquals(3, databases.getSize());
        databases.refresh();
        // One refresh of the set calls the provider's refreshFacets once.
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void loadErrorIsReportedAndTheNextAccessLoadsAgain() throws CoreException {
        databases.fail = true;
        try {
            databases.getSize();
            fail();
        } catch (StatusException e) {
            assertEquals("engine not found", e.getStatus().getMessage());
        }
        databases.fail = false;
        // The count of 2 is the failed load plus this one: a failed load is not taken as loaded.
        assertEquals(2, databases.getSize());
        assertEquals(2, databases.loads);
    }

    @Test
    public void listenersHearTheirFacetAndModelWideListenersHearAll() throws CoreException {
        final List<IFacetChangeEvent> forDemo = new ArrayList<IFacetChangeEvent>();
        final List<IFacetChangeEvent> all = new ArrayList<IFacetChangeEvent>();
        IFacet demo = databases.getItem("DEMODATA");
        root.addFacetChangeListener(demo, new IFacetChangeListener() {
            public void facetChanged(IFacetChangeEvent event) {
                forDemo.add(event);
            }
        });
        // A null facet registers the listener for events of every facet.
        root.addFacetChangeListener(null, new IFacetChangeListener() {
            public void facetChanged(IFacetChangeEvent event) {
                all.add(event);
                if (event.getType() == IFacetChangeEvent.ABOUT_TO_DELETE)
                    event.cancel();
            }
        });
        // Delete sends one DELETED event and no ABOUT_TO_DELETE, so the cancelling listener cannot
        // stop it and all holds one event.
        demo.delete();
        assertNull(databases.getItem("demodata"));
        assertEquals(1, forDemo.size());
        assertSame(demo, forDemo.get(0).getFacet());
        assertSame(databases, forDemo.get(0).getSource());
        assertEquals(IFacetChangeEvent.DELETED, forDemo.get(0).getType());

        // The second event in all is the ABOUT_TO_DELETE, cancelled by the listener, so
        // cancelRemove reports true.
        assertTrue(databases.cancelRemove());
        assertEquals(2, all.size());
        assertSame(databases, all.get(1).getFacet());

        // The switch is static, so it is turned back on at the end to keep later tests receiving
        // events.
        FacetRoot.enableFacetChangeEvent(false);
        databases.getItem("defaultdb").delete();
        assertEquals(2, all.size());
        FacetRoot.enableFacetChangeEvent(true);
    }

    @Test
    public void aFacetInUseKeepsItsParentsInUse() throws CoreException {
        IFacet demo = ((IFacetSet) root.getItem("databases")).getItem("DEMODATA");
        // Using a child puts every ancestor in use; when its count returns to zero the set is no
        // longer in use.
        demo.incrementUsageCount();
        assertTrue(root.isInUse());
        demo.decrementUsageCount();
        assertFalse(databases.isInUse());
    }
}
