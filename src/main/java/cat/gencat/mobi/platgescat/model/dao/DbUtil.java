package cat.gencat.mobi.platgescat.model.dao;

import java.text.Normalizer;

public class DbUtil {

    public static String columnForSearch(String column) {
        return " REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(LOWER(" + column + "), 'á','a'), 'Á','a'), 'é','e'), 'É','e'), 'í','i'), 'Í','i') ,'ó','o') ,'Ó','o'),'ú','u'), 'Ú','U') ";
    }

    public static String normalizeStringForSearch(String termToSearch) {
        String nfdTerm = Normalizer.normalize(termToSearch.toLowerCase().trim().replace('ñ', '\u0001'), Normalizer.Form.NFD);
        return nfdTerm.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "").replace('\u0001', 'ñ');
    }

}
