/*
 * Getters and setters for a result set schema's name, metadata mode, source and list of item
 * strings.
 */
package PriraTor;

import java.util.List;

/**
 * @exclude
 */
public interface ResultSetSchema {

	public String getName();
	
	public MetadataHelper.Mode getMode();
	
	public SchemaSource getSource();
	
	public List<String> getItems();

	public void setName(String value);
	
	public void setMode(MetadataHelper.Mode value);
	
	public void setSource(SchemaSource value);
	
	public void setItems(List<String> value);
	
}
