package com.altevio.psql.utilities.ui.config.db;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IEncoding;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;

import java.nio.charset.Charset;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * EncodingFieldEditor -
 * SUMMARY :
 * View of IEncoding model.
 * 
 *
 */
public class EncodingFieldEditor
{
	private Shell parent;
	private IEncoding model;
	private Label encodingValue;
	private Hyperlink encodingLink;
	private String encodingDefaultName;
	/**
	 * This stays 0 until init is called, which keeps the auto-translation option out of the
	 * dialog.
	 */
	private float version = 0;//db version for backwards compatibility
	
	/**
	 * Constructor - initialize the field with a parent shell so that the dialog works modal.
	 * 
	 * @param parent Shell required for dialog modality.
	 * @param model to be updated or reflected in the view.
	 * @param composite container within which the label and hyperlink widgets are created.
	 */
	public EncodingFieldEditor( final Shell parent, final IEncoding model,  final Composite composite )
	{
		this.parent = parent;
		this.model = model;
		// Widgets are built here, but the value label stays empty until init sets it through
		// performDefaults.
		this.createContents( composite );
	}
	
	/**
	 * Call to initialize the labels with data from the model.
	 * 
	 * @param version number of the database, for backwards compatibility.
	 */
	public void init(float version)
	{
		init(version,false);
	}

	/**
	 * Call to initialize the labels with data from the model.
	 * 
	 * @param version number of the database, for backwards compatibility.
	 * @param disable hides the change link when true.
	 */
	public void init(float version, boolean disable)
	{
		this.version = version;
		this.encodingDefaultName = this.model.getConnectionEncoding();
		// When auto-translation is on, the label shows the automatic-translation text instead of
		// an encoding name. performOk relies on that text to set the flag back.
		if( this.model.getAutoTranslation() )
		{
			this.encodingDefaultName = Messages.DBPROPS_AUTOMATIC_TRANSLATION.get();
		}
		
		if(disable)
		{
			// The link is only hidden, and it stays hidden for the life of this editor.
			this.encodingLink.setVisible(false);
		}

		this.performDefaults();
	}
	
	/**
	 * Create the label and hyperlink widget contents within the given parent composite.
	 * 
	 * @param parent widget holding the new widgets.
	 */
	protected void createContents( Composite parent )
	{
		// create the labels and the hyperlink widget
		Label label = new Label( parent, SWT.RIGHT );
		label.setText( Messages.DBPROPS_PCC_CONNECTION_ENCODING_LABEL.get() );
		label.setLayoutData( new GridData( SWT.FILL, SWT.BEGINNING, false, true ) );
		
		this.encodingValue = new Label( parent, SWT.NONE );
		this.encodingValue.setLayoutData( new GridData( SWT.FILL, SWT.BEGINNING, false, true ) );

		FieldEditorPropertyPage.addSeparator( parent, 1, 0 );
		this.encodingLink = new Hyperlink( parent, SWT.NONE );
		this.encodingLink.setText( Messages.DBPROPS_CHANGE_CONNECTION_ENCODING_LINK.get() );
		this.encodingLink.setUnderlined( true );
		this.encodingLink.setForeground( PlatformUI.getWorkbench().getDisplay().getSystemColor( SWT.COLOR_BLUE ) );
		this.encodingLink.addHyperlinkListener( new HyperlinkAdapter()
		{
			@Override
			public void linkActivated( HyperlinkEvent e ) 
			{
				// The version is read at click time. A float of 10.1f widens to 10.1000003814…,
				// which is >= 10.1, so it offers auto-translation; 10.0f does not.
				new EncodingDialog( EncodingFieldEditor.this.parent, version>=10.1 ).open();
			}
		});
		
		//Hide the link when encoding changes are disabled.
		if(!DBNavigatorPlugin.isEncodingEnabled())
		{
			// This hides the link whatever init later passes.
			this.encodingLink.setVisible(false);
		}
	}
	
	/**
	 * Supply the supported encodings
	 * 
	 * @return array of encoding names
	 */
	public static String [] supportedEncodingNames()
	{
		 // Every name must be accepted by Charset.forName, because initCombobox looks each one up
		 // without a catch. A new array is returned on each call.
		 return new String [ ] {
				"ASCII",
				"CP437",
				"CP737",
				"CP775",
				"CP850",
				"CP852",
				"CP855",
				"CP857",
				"CP858",
				"CP862",
				"CP866",
				"CP1250",
				"CP1251",
				"CP1252",
				"CP1253",
				"CP1254",
				"CP1255",
				"CP1256",
				"CP1257",
				"CP1258",
				"EUCJP",
				"ISO8859_1",
				"MS932",
				"UTF-8"
				};
	}

	/**
	 * Resets the model.
	 */
	public void performDefaults()
	{
		// This restores the name captured by init or by the last performOk.
		this.encodingValue.setText(this.encodingDefaultName);
	}

	/**
	 * Applies changes in this field to the model.
	 *  
	 * @return true if changes were made, false otherwise
	 * @throws DBException for model access
	 */
	public boolean performOk() throws DBException
	{
		boolean modelChanged = !this.encodingValue.getText().equals(this.encodingDefaultName);
		if( modelChanged )
		{
			final String newEncoding = this.encodingValue.getText();
			// The flag is set only when the chosen text equals the automatic-translation text
			// exactly; the connection encoding is then "", as the New Database wizard stores it.
			final boolean auto = newEncoding.compareTo(Messages.DBPROPS_AUTOMATIC_TRANSLATION.get())==0;
			this.model.setConnectionEncoding(auto ? "" : newEncoding); //$NON-NLS-1$
			this.model.setAutoTranslation(auto);
			// This becomes the value performDefaults restores.
			this.encodingDefaultName = newEncoding;
		}

		return modelChanged;
	}
	
	/**
	 * EncodingDialog -
	 * SUMMARY :
	 * Dialog page for choosing encoding option. Dialog relies on parent
	 * for modality.
	 * 
	 *
	 */
	public class EncodingDialog extends TitleAreaDialog
	{
		Shell parentShell;
		private Combo encodingCB;
		private Image titleImage;
		boolean autoAvailable = true;
		
		/**
		 * Constructor - used with parent for modality.
		 * 
		 * @param shell used for modality.
		 * @param autoAvailable true if auto-translation is allowed
		 */
		public EncodingDialog( final Shell shell, boolean autoAvailable ){
			super( shell );
			this.parentShell = shell;
			this.autoAvailable = autoAvailable; 
		}
		
		/**
		 * Called to create the content of the dialog.
		 */
		protected Control createDialogArea( Composite parent ) 
		{
			// The dialog title is taken from the parent shell's title.
			getShell().setText(this.parentShell.getText());
			
			Composite composite = (Composite)super.createDialogArea(parent);
			this.titleImage = DBNavigatorPlugin.getImageDescriptor( "wizban/new_db.gif" ).createImage();
			setTitleImage( this.titleImage );
			setTitle(Messages.DBPROPS_CHANGE_CONNECTION_ENCODING_TITLE.get());
			setMessage( Messages.DBPROPS_CHANGE_CONNECTION_ENCODING_SUBTITLE.get() );
			
             ( (GridData)parent.getParent().getLayoutData() ).widthHint = 500;
			
			Composite gridComp = new Composite( composite, SWT.NONE ); 
			gridComp.setLayout( new GridLayout( 1, true ) );
			gridComp.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
			
			((GridLayout)gridComp.getLayout()).marginLeft = 20;
			((GridLayout)gridComp.getLayout()).marginRight = 20;
			((GridLayout)gridComp.getLayout()).marginTop = 10;
			((GridLayout)gridComp.getLayout()).marginBottom = 10;
			
			String dialogMsg = Messages.DBPROPS_PCC_CONNECTION_ENCODING_MESSAGE1.get();
			String autoString = Messages.DBPROPS_AUTOMATIC_TRANSLATION.get();
			
			if(this.autoAvailable)
			{
				// The automatic-translation text is inserted twice; both occurrences are
				// italicised below.
				dialogMsg += Messages.DBPROPS_PCC_CONNECTION_ENCODING_MESSAGE2.get(new String[]{autoString,autoString}); 
			}
			
			StyledText stext = new StyledText( gridComp, SWT.WRAP | SWT.READ_ONLY );
			stext.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
			stext.setBackground(PlatformUI.getWorkbench().getDisplay().getSystemColor( SWT.COLOR_WIDGET_BACKGROUND ));
			stext.setText(dialogMsg);
			
			if(this.autoAvailable)
			{
				int start = 0;
				// The second search starts just past the first match. This relies on dialogMsg
				// holding the text at least twice.
				int indexFirst = stext.getText().indexOf( autoString, start );
				int indexSecond = stext.getText().indexOf( autoString, indexFirst + autoString.length() );
				
				StyleRange [] sranges = new StyleRange[2];
				
				sranges[0] = new StyleRange(indexFirst, autoString.length(), null, null, SWT.ITALIC );
				sranges[1] = new StyleRange(indexSecond, autoString.length(), null, null, SWT.ITALIC );

				stext.setStyleRanges(sranges);
			}
			
			this.createCombobox( gridComp );
			this.encodingCB.setFocus();

			return gridComp;
		}
		
		/**
		 * Create the combo box with the supported encodings.
		 * @param gridComp
		 */
		private void createCombobox(Composite gridComp)
		{
			final Composite encodingComp = new Composite( gridComp, SWT.NONE );
			encodingComp.setLayout( new GridLayout( 2, false ) );
			encodingComp.setLayoutData( new GridData( SWT.BEGINNING, SWT.FILL, false, false ) );
			((GridLayout)encodingComp.getLayout()).marginWidth = 0;
			((GridLayout)encodingComp.getLayout()).marginHeight = 0;

			Label encodingLbl = new Label( encodingComp, SWT.NONE );
			encodingLbl.setText( Messages.DBPROPS_PCC_CONNECTION_ENCODING_LABEL.get() );
			
			this.encodingCB = new Combo( encodingComp, SWT.READ_ONLY );
			this.encodingCB.setVisibleItemCount( 15 );
			this.initCombobox();
		}
		
		/**
		 * Initialize the combo with the supported encodings.
		 */
		private void initCombobox()
		{
			// index defaults to 0. That selects the auto entry, or the first encoding, when the
			// label does not name a known charset, such as when it shows the automatic-translation
			// text.
			int index = 0;
			int j = 0;
			if(this.autoAvailable)
			{
				this.encodingCB.add( Messages.DBPROPS_AUTOMATIC_TRANSLATION.get() );
				// Encoding positions shift by one when the auto entry sits first. For example,
				// with it present, CP437 is at position 2.
				j++;
			}
			Charset reuse = null;
			try
			{
				// forName throws for unknown or illegal names. reuse then stays null and no
				// encoding is preselected.
				reuse = Charset.forName(encodingValue.getText());
			}
			catch(Exception e)
			{
			}
			
			String [] encodings = EncodingFieldEditor.supportedEncodingNames();
			for ( String encoding : encodings ) 
			{
				this.encodingCB.add( encoding );
				
				if(null!=reuse)
				{
					Charset check = Charset.forName(encoding);
					// Charset.compareTo orders by canonical name ignoring case, so aliases such as
					// ISO8859_1 match a label reading ISO-8859-1.
					if(check.compareTo(reuse)==0)
					{
						index = j;
					}
				}
				j++;
			}
			
			this.encodingCB.select( index );
		}
		
		/**
		 * Save the encodings selected from the dialog.
		 */
		@Override
        protected void okPressed()
		{	
			// This updates only the label. The model is written later, by performOk.
			encodingValue.setText(encodingCB.getText());
			super.okPressed();
		}		

		@Override
		public boolean close()
		{
			boolean closed = super.close();
			if( closed && this.titleImage != null )
			{
				this.titleImage.dispose();
				this.titleImage = null;
			}
			return closed;
		}
	}
}
