/*
 * Holds one search hit in a verse and builds two display strings with the matched tokens wrapped
 * in asterisks. updateSearchInfo finds 1-based token positions in the cleaned diacritic-free text.
 * getSearchVerseRemoveDiacritics marks that text with them. getSearchVerse first builds that
 * marking, then moves the positions to fit the voweled verse's tokens and marks it. Both strings
 * are cached, so the texts and searchTokensText must be set before either getter runs.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

import eldenix.fatiha.com.eqra.android.moallem.utility.SearchText;

public class SearchBean
{
    private int pageId;
    private int surahIndex;
    private int ayahIndex;
    private int verseCount;
    private int tokenCount;
    private String verse;
    private String verseRemoveDiacritics;
    private String surahName;
    private String searchTokensText;
    /**
     * 1-based token positions of the match; 0 means not found or not yet computed, and
     * getSearchVerse may lower both when it maps them onto the voweled text.
     */
    private int searchStartTokenIndex = 0;
    private int searchEndTokenIndex = 0;
    private String searchVerse;
    private String searchVerseRemoveDiacritics;

    public int getPageId()
    {
        return pageId;
    }

    public void setPageId(int pageId)
    {
        this.pageId = pageId;
    }

    public int getSurahIndex()
    {
        return surahIndex;
    }

    public void setSurahIndex(int surahIndex)
    {
        this.surahIndex = surahIndex;
    }

    public int getAyahIndex()
    {
        return ayahIndex;
    }

    public void setAyahIndex(int ayahIndex)
    {
        this.ayahIndex = ayahIndex;
    }

    public int getVerseCount()
    {
        return verseCount;
    }

    public void setVerseCount(int verseCount)
    {
        this.verseCount = verseCount;
    }

    public int getTokenCount()
    {
        return tokenCount;
    }

    public void setTokenCount(int tokenCount)
    {
        this.tokenCount = tokenCount;
    }

    public String getVerse()
    {
        return verse;
    }

    public void setVerse(String verse)
    {
        this.verse = verse;
    }

    public String getVerseRemoveDiacritics()
    {
        return verseRemoveDiacritics;
    }

    public void setVerseRemoveDiacritics(String verseRemoveDiacritics)
    {
        this.verseRemoveDiacritics = verseRemoveDiacritics;
    }

    public String getSurahName()
    {
        return surahName;
    }

    public void setSurahName(String surahName)
    {
        this.surahName = surahName;
    }

    public void setSearchTokensText(String searchTokensText)
    {
        this.searchTokensText = searchTokensText;
    }

    public String getSearchTokensText()
    {
        return searchTokensText;
    }

    /**
     * Both indices stay unchanged when the search text is null, empty or one space, or either
     * verse text is null. Tokens come from splitting on a single space, and a verse token matches
     * when it contains the search token as a substring.
     */
    public void updateSearchInfo()
    {
        searchTokensText = getSearchTokensText();
        if(searchTokensText == null || searchTokensText.equals("") || searchTokensText.equals(" ")
                || verseRemoveDiacritics == null || verse == null) return;
        searchTokensText = "" + searchTokensText.trim();

        String verseSentence = "" + verseRemoveDiacritics;
        verseSentence = SearchText.cleanup(verseSentence);
        String[] verseTokens = verseSentence.split(" ");
        String[] searchTokens = searchTokensText.split(" ");

        // With one search token, the first verse token containing it becomes both start and end;
        // if none does, both stay 0.
        if(searchTokens.length == 1)
        {
            for(int index = 0; index < verseTokens.length; index++)
            {
                if(verseTokens[index].contains(searchTokens[0]))
                {
                    searchEndTokenIndex = searchStartTokenIndex = index + 1;
                    break;
                }
            }
            return;
        }

        // Only the first and last search tokens are looked for, and middle ones are not checked.
        // The end must be a token after the start. Example: verse tokens a, bc, de, fg and search
        // b f give start 2 at bc and end 4 at fg.
        int startIndex = 0;
        int endIndex = searchTokens.length - 1;
        for(int index = 0; index < verseTokens.length; index++)
        {
            String verseToken = verseTokens[index];
            if(searchStartTokenIndex == 0 && verseToken.contains(searchTokens[startIndex]))
            {
                searchStartTokenIndex = index + 1;
            }
            else if(searchStartTokenIndex != 0 && searchEndTokenIndex == 0 && verseToken.contains(searchTokens[endIndex]))
            {
                searchEndTokenIndex = index + 1;
                break;
            }
        }
    }

    /**
     * After getSearchVerse has run, this returns the start as shifted for the voweled text, not
     * the position in the diacritic-free text.
     */
    public int getSearchStartTokenIndex()
    {
        return searchStartTokenIndex;
    }

    public int getSearchEndTokenIndex()
    {
        return searchEndTokenIndex;
    }

    public String getSearchVerse()
    {
        // A cached string is returned unchanged even if the texts are set again later.
        if(searchVerse != null) return searchVerse;
        if(searchStartTokenIndex == 0 || searchEndTokenIndex == 0) updateSearchInfo();

        searchVerse = "";
        String verseDiacritisScript = "" + verse.trim();
        String[] verseTokens1 = verseDiacritisScript.split(" ");

        String verseSentence1 = "" + verseRemoveDiacritics.trim();
        String[] verseTokens = verseSentence1.split(" ");

        // The diacritic-free marking is built first, while the indices still count that text.
        getSearchVerseRemoveDiacritics();
        // diff is how many more space-split tokens the diacritic-free text has than the voweled
        // one. Remapping runs only when it is positive, and each shift uses up one unit of it.
        int diff = verseTokens.length - verseTokens1.length;
        boolean isDiff = (verseTokens1.length != verseTokens.length);
        if(isDiff && diff > 0)
        {
            for(int index = 0; index < verseTokens1.length; index++)
            {
                String verseToken = verseTokens1[index];
                // At the start token, a token with one of these prefixes shifts only the end when
                // the match spans more than one token. A match of its first part alone stays on it.
                if(searchStartTokenIndex > 0 && diff > 0 && searchStartTokenIndex - 1 == index &&
                        (verseToken.startsWith("\u0648\u064e\u064a\u064e\u0670\u0653") || verseToken.startsWith("\u064a\u064e\u0670\u0653")
                                || verseToken.startsWith("\u0648\u064e\u064a\u064e\u0670") || verseToken.startsWith("\u064a\u064e\u0670")))
                {
                    if(searchEndTokenIndex - searchStartTokenIndex > 0)
                    {
                        diff--; searchEndTokenIndex--;
                    }
                    else
                    {
                        diff--;
                    }
                }
                else if(searchStartTokenIndex > 0 && diff > 0 && (searchStartTokenIndex - 1) >= index &&
                        (verseToken.startsWith("\u0648\u064e\u064a\u064e\u0670") || verseToken.startsWith("\u064a\u064e\u0670")))
                {
                    diff--; searchStartTokenIndex--; searchEndTokenIndex--;
                }
            }
        }

        // Each token is followed by a space, with " *" before the start token and "* " after the
        // end token; an index of 0 gets no marker. Example: tokens A B C D with start 2 and end 3
        // give "A  *B C * D ".
        for(int index = 0; index < verseTokens1.length; index++)
        {
            if(index == searchStartTokenIndex - 1)
            {
                searchVerse += " *";
            }
            searchVerse += verseTokens1[index]  + " ";
            if(index == searchEndTokenIndex - 1)
            {
                searchVerse += "* ";
            }
        }
        return searchVerse;
    }

    /**
     * Marks the cleaned diacritic-free text with the indices as they were before getSearchVerse
     * lowers them, using the same marker rule as that method.
     */
    public String getSearchVerseRemoveDiacritics()
    {
        if(searchVerseRemoveDiacritics != null) return searchVerseRemoveDiacritics;
        if(searchStartTokenIndex == 0 || searchEndTokenIndex == 0) updateSearchInfo();

        searchVerseRemoveDiacritics = "";
        String verseSentence = verseRemoveDiacritics;
        verseSentence = SearchText.cleanup(verseSentence);
        String[] verseTokens = verseSentence.split(" ");
        for(int index = 0; index < verseTokens.length; index++)
        {
            if(index == searchStartTokenIndex - 1)
            {
                searchVerseRemoveDiacritics += " *";
            }
            searchVerseRemoveDiacritics += verseTokens[index]  + " ";
            if(index == searchEndTokenIndex - 1)
            {
                searchVerseRemoveDiacritics += "* ";
            }
        }
        return searchVerseRemoveDiacritics;
    }
}
