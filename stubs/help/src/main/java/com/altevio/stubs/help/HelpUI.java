/*
 * STAND-IN: this class replaces the platform's help system (its help UI, web application and browser
 * bundles), whose 3.3 builds cannot be had. It is the workbench's help UI (extension point
 * org.eclipse.ui.helpSupport) and shows what the help bundles contribute, read through the
 * org.eclipse.help API: the tables of contents as a tree beside the text of the selected topic's page
 * (tags stripped: no browser engine is installed), and the context help of F1 in a small window with
 * the description and links to the related topics.
 */
package com.altevio.stubs.help;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContext2;
import org.eclipse.help.IHelpResource;
import org.eclipse.help.IToc;
import org.eclipse.help.ITopic;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.help.AbstractHelpUI;
import org.osgi.framework.Bundle;

/**
 * Help window (contents and topics) and context help window.
 */
public class HelpUI extends AbstractHelpUI {
    private static final Pattern HEAD = Pattern.compile("<head.*?</head>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern BREAK = Pattern.compile("<(br|/p|/h\\d|/li|/tr|/div|/title)\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    private Shell window;
    private Tree contents;
    private Text page;
    private Shell contextWindow;

    public void displayHelp() {
        openWindow();
    }

    public void displayHelpResource(String href) {
        openWindow();
        TreeItem item = find(contents.getItems(), href);
        if (item != null) {
            contents.setSelection(new TreeItem[] { item });
            contents.showItem(item);
        }
        else
            contents.deselectAll();
        showPage(href);
    }

    /**
     * Shows the context's title, description and related topics near x, y; a topic's link opens it in
     * the help window.
     */
    public void displayContext(IContext context, int x, int y) {
        if (isContextHelpDisplayed())
            contextWindow.close();
        Display display = Display.getCurrent();
        Shell parent = display.getActiveShell();
        contextWindow = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MODELESS)
                : new Shell(display, SWT.DIALOG_TRIM | SWT.RESIZE);
        String title = context instanceof IContext2 ? ((IContext2)context).getTitle() : null;
        contextWindow.setText(title != null ? title : "Help");
        contextWindow.setLayout(new GridLayout());
        Label description = new Label(contextWindow, SWT.WRAP);
        description.setText(context.getText() != null ? context.getText().trim() : "");
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 360;
        description.setLayoutData(data);
        IHelpResource[] topics = context.getRelatedTopics();
        for (int i = 0; topics != null && i < topics.length; i++) {
            final String href = topics[i].getHref();
            Link link = new Link(contextWindow, SWT.NONE);
            link.setText("<a>" + topics[i].getLabel() + "</a>");
            link.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    contextWindow.close();
                    displayHelpResource(href);
                }
            });
        }
        contextWindow.pack();
        contextWindow.setLocation(x, y);
        contextWindow.open();
    }

    public boolean isContextHelpDisplayed() {
        return contextWindow != null && !contextWindow.isDisposed() && contextWindow.isVisible();
    }

    /** Opens the help window with the tables of contents, or brings it to the front. */
    private void openWindow() {
        if (window != null && !window.isDisposed()) {
            window.setActive();
            return;
        }
        window = new Shell(Display.getCurrent(), SWT.SHELL_TRIM);
        window.setText("Help");
        window.setLayout(new FillLayout());
        SashForm sash = new SashForm(window, SWT.HORIZONTAL);
        contents = new Tree(sash, SWT.SINGLE | SWT.BORDER);
        page = new Text(sash, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
        sash.setWeights(new int[] { 1, 2 });
        IToc[] tocs = HelpSystem.getTocs();
        for (int i = 0; i < tocs.length; i++) {
            TreeItem item = new TreeItem(contents, SWT.NONE);
            item.setText(tocs[i].getLabel());
            ITopic topic = tocs[i].getTopic(null);
            item.setData(topic != null ? topic.getHref() : null);
            addTopics(item, tocs[i].getTopics());
            expand(item);
        }
        contents.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // the tree posts its selection events: one may come after a page was asked for by href
                TreeItem[] selected = contents.getSelection();
                String href = (String)e.item.getData();
                if (href != null && selected.length == 1 && selected[0] == e.item)
                    showPage(href);
            }
        });
        window.setSize(800, 600);
        window.open();
    }

    private void addTopics(TreeItem parent, ITopic[] topics) {
        for (int i = 0; i < topics.length; i++) {
            TreeItem item = new TreeItem(parent, SWT.NONE);
            item.setText(topics[i].getLabel());
            item.setData(topics[i].getHref());
            addTopics(item, topics[i].getSubtopics());
        }
    }

    /** Expands the item and the items under it (a tree expands an item only below an expanded one). */
    private static void expand(TreeItem item) {
        item.setExpanded(true);
        TreeItem[] items = item.getItems();
        for (int i = 0; i < items.length; i++)
            expand(items[i]);
    }

    private static TreeItem find(TreeItem[] items, String href) {
        for (int i = 0; i < items.length; i++) {
            if (href.equals(items[i].getData()))
                return items[i];
            TreeItem found = find(items[i].getItems(), href);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Shows the text of the page /bundle-id/path (query and anchor ignored). */
    private void showPage(String href) {
        String text = null;
        String path = href.replaceFirst("[?#].*", "");
        int slash = path.indexOf('/', 1);
        Bundle bundle = path.startsWith("/") && slash > 0 ? Platform.getBundle(path.substring(1, slash)) : null;
        URL url = bundle != null ? bundle.getEntry(path.substring(slash)) : null;
        if (url != null) {
            try {
                text = toText(read(url));
            }
            catch (IOException e) {
                text = "The page " + href + " cannot be read: " + e.getMessage();
            }
        }
        page.setText(text != null ? text : "The page " + href + " was not found.");
    }

    private static String read(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer))
                bytes.write(buffer, 0, n);
            return bytes.toString("ISO-8859-1");
        }
        finally {
            in.close();
        }
    }

    /** The page's body as plain text: one line per paragraph, heading or break. */
    private static String toText(String html) {
        String text = HEAD.matcher(html).replaceAll("");
        text = BREAK.matcher(text).replaceAll("\n");
        text = TAG.matcher(text).replaceAll("");
        text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
        return text.replaceAll("[ \t]*\n\\s*\n\\s*", "\n\n").trim();
    }
}
