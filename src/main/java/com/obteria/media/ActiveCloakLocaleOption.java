package com.obteria.media;

/**
 * This class represents a language option.
 */
public class ActiveCloakLocaleOption {
    
    private String languageName ;
    
    private String languageId;
    
    /**
     * Both values are stored as given; null is not rejected.
     */
    public ActiveCloakLocaleOption (String languageName, String languageId) {
        this.languageName = languageName;        
        this.languageId = languageId;        
    }
    
    /**
     * Gets the language id specified as a string.
     * @return the language id
     */
    public String getLanguageId() {
        return languageId;
    }
    
    /**
     * Gets the name of the language.
     * @return the language name
     */
    public String getLanguageName () {
        return languageName;
    }
}
