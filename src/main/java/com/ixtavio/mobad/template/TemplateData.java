package com.ixtavio.mobad.template;

public class TemplateData {
    /**
     * Extra settings of a card's label and app info.
     */
    public interface AdExtra {
    }
}
