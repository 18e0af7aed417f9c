package com.altevio.psql.utilities.sqleditor.components;

import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.utils.ISQLSyntax;
import com.altevio.psql.utilities.sqleditor.utils.WordPartDetector;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationPresenter;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Content-assist processor proposing sql keywords, functions, types and constants.
 */
public class SQLCompletionProcessor implements IContentAssistProcessor, ISQLSyntax {

    /** List that hosts the intermediate information for the content-proposal-action */
    protected Vector proposalList = new Vector();

    /** Current validator */
    protected IContextInformationValidator fValidator = new Validator();

    public SQLCompletionProcessor() {
        super();
    }

    /**
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeCompletionProposals(org.eclipse.jface.text.ITextViewer, int)
     */
    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
        // Create a new word-part detector and place it at the
        // current caret-offset. It is responsible for finding the start of the
        // word at the current mouse position
        WordPartDetector wpd = new WordPartDetector(viewer, offset);

        //Symbol or keyword
        for (int i = 0; i < ISQLSyntax.allWords.length; i++) {
            // Each element of allWords must itself be a String array, or this cast fails.
            String[] words = (String[]) ISQLSyntax.allWords[i];
            for (int j = 0; j < words.length; j++) {
                //Check if current symbol starts with the characters of the element
                if (words[j].startsWith(wpd.getString().toUpperCase())) {
                    // Only the prefix is upper-cased, so only upper-case list entries can match.
                    // An empty prefix matches every word, and a word that is in two lists is
                    // proposed twice.
                    proposalList.add(words[j]);
                }
            }
        }
        // proposalList is an instance field; the conversion empties it so proposals do not pile up
        // across calls.
        return turnProposalVectorIntoAdaptedArray(wpd);
    }

    /**
     * Takes the string-entries in the global list-object and converts
     * all these to a ICompletionProposal array.
     *
     * @return ICompletionProposal[]
     */
    protected ICompletionProposal[] turnProposalVectorIntoAdaptedArray(WordPartDetector wpd) {
        ICompletionProposal[] result= new ICompletionProposal[proposalList.size()];

        // i moves in the for-update, so each proposal fills the next array slot in list order.
        int i= 0;
        //loop through all found strings
        for (Iterator it = proposalList.iterator(); it.hasNext(); i++) {
            String current = (String) it.next();
            // Each proposal replaces getString().length() characters starting at getOffset() and
            // puts the caret after the word: prefix "SEL" at offset 10 chosen as "SELECT" replaces
            // 3 characters and leaves the caret at 16.
            ContextInformation contextInf = new ContextInformation(current, getContentInfoString(current));
            //Create a completion proposal based on this information
            result[i] = new CompletionProposal(
                    current,
                        wpd.getOffset(),
                        wpd.getString().length(),
                        current.length(),
                        null,
                        current,
                        contextInf,
                        getContentInfoString(current));
        }
        //Clear up the proposal-list
        proposalList.removeAllElements();
        return result;
    }

    /**
     * Returns the "context-information"-string for a given word
     * @param word
     * @return String
     */
    private String getContentInfoString(String word) {
        // The lookup key is "ContextString." followed by the word exactly as in the list.
        String tmp = SqlEditorPlugin.getResourceString("ContextString." + word); //$NON-NLS-1$
        if (tmp == word) {
            //Resource-string not found
            tmp = Messages.SQLEDITOR_ERROR_NOCONTEXT.get();
        }
        return tmp;
    }

    /**
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeContextInformation(org.eclipse.jface.text.ITextViewer, int)
     */
    public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
        //Create a new word-part detector and place it at the
        // current caret-offset. It is responsible for finding the start of the
        // word at the current mouse position
        new WordPartDetector(viewer, offset);

        IContextInformation[] result= new IContextInformation[2];
        result[0]= new ContextInformation("contextDisplayString", "informationDisplayString"); //$NON-NLS-1$ //$NON-NLS-2$
        result[1]= new ContextInformation("contextDisplayString2", "informationDisplayString2"); //$NON-NLS-1$ //$NON-NLS-2$

        return result;
    }

    /**
     *
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getCompletionProposalAutoActivationCharacters()
     */
    public char[] getCompletionProposalAutoActivationCharacters() {
        // Null means typing never opens completion; it opens only when invoked explicitly.
        return null;
    }

    /**
     *
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationAutoActivationCharacters()
     */
    public char[] getContextInformationAutoActivationCharacters() {
        // Null means context information never opens automatically while typing.
        return null;
    }

    /**
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getErrorMessage()
     */
    public String getErrorMessage() {
        // Null means no error message is reported.
        return null;
    }

    /**
     *
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationValidator()
     */
    public IContextInformationValidator getContextInformationValidator() {
        // One validator is shared by every install, so it only ever knows the latest install
        // offset.
        return fValidator;
    }


    /**
     * Keeps context information open while the caret stays within 4 characters of where it was
     * shown, with no styling of its own.
     */
    protected static class Validator implements IContextInformationValidator, IContextInformationPresenter {

        protected int fInstallOffset;

        /*
         * @see IContextInformationValidator#isContextInformationValid(int)
         */
        public boolean isContextInformationValid(int offset) {
            // Strict bound: installed at 100, it stays valid from 96 to 104 and closes at 95 or
            // 105.
            return Math.abs(fInstallOffset - offset) < 5;
        }

        /*
         * @see IContextInformationValidator#install(IContextInformation, ITextViewer, int)
         */
        public void install(IContextInformation info, ITextViewer viewer, int offset) {
            // Only the offset is kept; the information and viewer are ignored.
            fInstallOffset= offset;
        }

        /*
         * @see IContextInformationPresenter#updatePresentation(int, TextPresentation)
         */
        public boolean updatePresentation(int documentPosition, TextPresentation presentation) {
            // False reports that the presentation was not changed.
            return false;
        }
    }
}
