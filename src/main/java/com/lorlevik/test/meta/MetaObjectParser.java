/*
 * Rebuilds meta objects from plain-text dumps: an AttributeContainerSpec from a filter dump, and
 * TypeInstance objects from type-instance dumps. Each parser looks only at lines that contain the
 * "@@@" border. It matches the text after the border against fixed prefixes in a set order. A
 * local mark remembers the last multi-line section, so that later lines starting with ":" are read
 * as more entries of that section. Identifier strings are resolved through one shared factory
 * fetched at class load, and state names through a map filled in the static block.
 */
package com.lorlevik.test.meta;

import com.lorlevik.core.meta.common.AssociationIdentifier;
import com.lorlevik.core.meta.common.AssociationTypeIdentifier;
import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.common.DataTypesExternalizer;
import com.lorlevik.core.meta.common.DiscreteSet;
import com.lorlevik.core.meta.common.ElementIdentifier;
import com.lorlevik.core.meta.common.Identifier;
import com.lorlevik.core.meta.common.IdentifierFactory;
import com.lorlevik.core.meta.common.OperationIdentifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.container.common.AttributeContainerSpec;
import com.lorlevik.core.meta.container.common.StandardMetaContainerFactory;
import com.lorlevik.core.meta.container.common.State;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.core.meta.type.common.TypeInstanceFactory;
import com.lorlevik.core.meta.type.common.ViewTypeInstance;
import com.lorlevik.core.meta.type.common.impl.DefaultTypeInstance;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import wt.services.applicationcontext.implementation.DefaultServiceProvider;

/**
 * Holds only static members and no per-call state, so the parse methods may be called in any
 * order.
 */
public class MetaObjectParser
{
   /**
    * The parsers skip every line that lacks this substring, and they ignore any text before it on
    * a line.
    */
   private static final String FILTER_BORDER = "@@@";

   /**
    * Sets isBegin; parseFilterText returns null unless some border line starts with this text.
    */
   private static final String FILTER_BEGIN = "BEGIN ATTRIBUTE CONTAINER SPEC";

   private static final String FILTER_DESCRIPTORS_DEFAULT = "INCLUDE DESCRIPTORS DEFAULT:";

   private static final String FILTER_CONSTRAINTS_DEFAULT = "INCLUDE CONSTRAINTS DEFAULT:";

   private static final String FILTER_ARGUMENTS_DEFAULT = "INCLUDE ARGUMENTS DEFAULT:";

   private static final String FILTER_NEXT_OPERATION = "NEXT OPERATION:";

   private static final String FILTER_DESCRIPTOR_KEYS = "DESCRIPTOR KEYS:";

   private static final String FILTER_ATTRIBUTE = "ATTRIBUTE:";

   private static final String FILTER_TYPE = "TYPE:";

   private static final String FILTER_INCLUDE_DESCRIPTORS = "INCLUDE DESCRIPTORS:";

   private static final String FILTER_INCLUDE_CONSTRAINTS = "INCLUDE CONSTRAINTS:";

   /**
    * Marks the end of the attribute list and flushes the last pending attribute entry; the count
    * that follows it is never read.
    */
   private static final String FILTER_END = "ATTRIBUTE COUNT =";

   private static final String FILTER_INSTANCE_ENTRIES = "INSTANCE ENTRIES:";

   private static final String FILTER_PURGED_ENTRIES = "PURGED ENTRIES:";

   /**
    * Checked before the INSTANCE ENTRIES and PURGED ENTRIES prefixes. It only has an effect while
    * mark names one of those sections.
    */
   private static final String FILTER_CONTINUED = ":";

   /**
    * Resolved once when the class loads, using the key "logical". Results are cast to the expected
    * identifier subtype, so a string of the wrong kind throws ClassCastException, which the
    * surrounding catch handles.
    */
   private static final IdentifierFactory IDENTIFIER_FACTORY = (IdentifierFactory) DefaultServiceProvider.getService(IdentifierFactory.class, "logical");

   /**
    * Maps the state words written after "State:" to State constants. An unknown word gives null
    * from get, and that null is stored as the attribute's state.
    */
   private static Map<String, State> stateByName = new HashMap<String, State>();

   static
   {
      stateByName.put("NEW", State.NEW);
      stateByName.put("DEFAULT", State.DEFAULT);
      stateByName.put("DELETED", State.DELETED);
      stateByName.put("CHANGED", State.CHANGED);
      stateByName.put("UNCHANGED", State.UNCHANGED);
      stateByName.put("UNINITIALIZED", State.UNINITIALIZED);
   }

   /**
    * Joins the file's lines with "\r\n", the same breaks parseFilterText splits on, and delegates.
    * Any read or parse exception is printed, and null is returned.
    */
   public static AttributeContainerSpec parseFilterFile(String fileName)
   {
      try
      {
         BufferedReader in = new BufferedReader(new FileReader(fileName));
         String text = "";
         for( String line = in.readLine(); line != null; line = in.readLine() )
         {
            text += line + "\r\n";
         }
         in.close();
         return parseFilterText(text);
      }
      catch( Exception e )
      {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Walks the border lines once, updating the spec as each line is read. It returns null for
    * blank text, for text with no BEGIN line, or when an exception escapes the inner catches.
    */
   public static AttributeContainerSpec parseFilterText(String text)
   {
      try
      {
         // Trimming first makes text that is only whitespace count as empty, so null is returned
         // before any spec is built.
         text = text.trim();
         if( text.length() == 0 )
            return null;
         AttributeContainerSpec spec = new AttributeContainerSpec();
         // subAttribute, isExplicit, isDescriptors and isConstraints describe the pending
         // attribute. They are flushed into the spec when the next ATTRIBUTE line or the END line
         // arrives, and they are not reset afterwards. A block without its own TYPE or INCLUDE
         // line therefore keeps the previous block's value.
         boolean isBegin = false;
         // Holds FILTER_INSTANCE_ENTRIES or FILTER_PURGED_ENTRIES while continuation lines are
         // expected. Every other recognised or unrecognised border line sets it back to null.
         String mark = null;
         AttributeTypeIdentifier subAttribute = null;
         boolean isExplicit = false;
         boolean isDescriptors = false;
         boolean isConstraints = false;
         // With "\r\n" as delimiters, each run of CR and LF characters counts as one break, so
         // blank lines produce no tokens.
         StringTokenizer it = new StringTokenizer(text, "\r\n");
         while( it.hasMoreTokens() )
         {
            String line = it.nextToken();
            int a = line.indexOf(FILTER_BORDER);
            if( a >= 0 )
            {
               // For example, "  @@@ TYPE: EXPLICIT" gives "TYPE: EXPLICIT", which is then matched
               // by prefix.
               String content = line.substring(a + FILTER_BORDER.length()).trim();
               if( content.startsWith(FILTER_ATTRIBUTE) )
               {
                  // The previous attribute is stored only if its identifier resolved and its type
                  // was EXPLICIT. Other attributes never reach the spec.
                  if( subAttribute != null && isExplicit )
                  {
                     spec.putEntry(subAttribute, isConstraints, isDescriptors);
                  }
                  try
                  {
                     String subAttributeStr = content.substring(FILTER_ATTRIBUTE.length()).trim();
                     // If the lookup throws, subAttribute becomes null, so this block's flags are
                     // dropped at the next flush.
                     subAttribute = (AttributeTypeIdentifier) IDENTIFIER_FACTORY.get(subAttributeStr);
                  }
                  catch( Exception e )
                  {
                     e.printStackTrace();
                     subAttribute = null;
                  }
                  mark = null;
               }
               else if( content.startsWith(FILTER_TYPE) )
               {
                  // Only the exact word "EXPLICIT" gives true; any other value, or none, gives
                  // false.
                  isExplicit = content.substring(FILTER_TYPE.length()).trim().equals("EXPLICIT");
                  mark = null;
               }
               else if( content.startsWith(FILTER_INCLUDE_DESCRIPTORS) )
               {
                  // Boolean.valueOf(String) is true only for "true" in any letter case, so "yes"
                  // or an empty value gives false.
                  isDescriptors = Boolean.valueOf(content.substring(FILTER_INCLUDE_DESCRIPTORS.length()).trim()).booleanValue();
                  mark = null;
               }
               else if( content.startsWith(FILTER_INCLUDE_CONSTRAINTS) )
               {
                  isConstraints = Boolean.valueOf(content.substring(FILTER_INCLUDE_CONSTRAINTS.length()).trim()).booleanValue();
                  mark = null;
               }
               else if( content.startsWith(FILTER_BEGIN) )
               {
                  isBegin = true;
                  mark = null;
               }
               else if( content.startsWith(FILTER_END) )
               {
                  // Flushes the final attribute, since no later ATTRIBUTE line will do it.
                  if( subAttribute != null && isExplicit )
                  {
                     spec.putEntry(subAttribute, isConstraints, isDescriptors);
                  }
                  mark = null;
               }
               else if( content.startsWith(FILTER_DESCRIPTORS_DEFAULT) )
               {
                  // The Boolean wrapper is passed on as is. An unparseable value becomes FALSE,
                  // not null.
                  Boolean isDescDefault = Boolean.valueOf(content.substring(FILTER_DESCRIPTORS_DEFAULT.length()).trim());
                  spec.setIncludeDescriptorsDefault(isDescDefault);
                  mark = null;
               }
               else if( content.startsWith(FILTER_CONSTRAINTS_DEFAULT) )
               {
                  Boolean isConstDefault = Boolean.valueOf(content.substring(FILTER_CONSTRAINTS_DEFAULT.length()).trim());
                  spec.setIncludeConstraintsDefault(isConstDefault);
                  mark = null;
               }
               else if( content.startsWith(FILTER_ARGUMENTS_DEFAULT) )
               {
                  Boolean isArgumentsDefault = Boolean.valueOf(content.substring(FILTER_ARGUMENTS_DEFAULT.length()).trim());
                  spec.setIncludeArgumentsDefault(isArgumentsDefault);
                  mark = null;
               }
               else if( content.startsWith(FILTER_NEXT_OPERATION) )
               {
                  // Only the text before the first '@' is used; for example, "x.y.Op@1a2b" gives
                  // "x.y.Op". Without an '@', no next operation is set.
                  String operIds = content.substring(FILTER_NEXT_OPERATION.length()).trim();
                  int ai = operIds.indexOf("@");
                  if( ai >= 0 )
                  {
                     String idStr = operIds.substring(0, ai);
                     // The class is loaded and built through its no-argument constructor. A
                     // failure here is not caught locally, so the whole parse returns null.
                     OperationIdentifier operId = (OperationIdentifier) Class.forName(idStr).newInstance();
                     spec.setNextOperation(operId);
                  }
                  mark = null;
               }
               else if( content.startsWith(FILTER_DESCRIPTOR_KEYS) )
               {
                  String descKeys = content.substring(FILTER_DESCRIPTOR_KEYS.length()).trim();
                  // The delimiters drop brackets, spaces, commas and semicolons; for example,
                  // "[k1, k2]" adds k1 and then k2.
                  StringTokenizer it2 = new StringTokenizer(descKeys, "[] ,;");
                  while( it2.hasMoreTokens() )
                  {
                     String descKey = it2.nextToken();
                     if( descKey.length() > 0 )
                        spec.putDescriptorKey(descKey);
                  }
                  mark = null;
               }
               else if( content.startsWith(FILTER_CONTINUED) )
               {
                  // continuation line of the previous PURGED ENTRIES / INSTANCE ENTRIES section
                  if( mark != null && mark.equals(FILTER_PURGED_ENTRIES) )
                  {
                     // Each continuation line names one more attribute. Only association types are
                     // purged, and other attribute kinds are passed over without notice.
                     String attrId = content.substring(FILTER_CONTINUED.length()).trim();
                     try
                     {
                        AttributeTypeIdentifier purgeAttribute = (AttributeTypeIdentifier) IDENTIFIER_FACTORY.get(attrId);
                        if( purgeAttribute instanceof AssociationTypeIdentifier )
                           spec.purgeSubSpec((AssociationTypeIdentifier) purgeAttribute);
                     }
                     catch( Exception e )
                     {
                        e.printStackTrace();
                        // A failed lookup closes the section, so later ":" lines are ignored until
                        // a new section header appears.
                        mark = null;
                     }
                     continue;
                  }
                  if( mark != null && mark.equals(FILTER_INSTANCE_ENTRIES) )
                  {
                     // Continuation lines use the same "association = id" or "association = [id,
                     // ...]" form as the header line.
                     String entry = content.substring(FILTER_CONTINUED.length()).trim();
                     try
                     {
                        // When there is no '=', indexOf returns -1 and substring throws. The catch
                        // below then clears mark.
                        int bi = entry.indexOf("=");
                        String associationIdStr = entry.substring(0, bi).trim();
                        String ids = entry.substring(bi + 1).trim();
                        AssociationTypeIdentifier associationId = (AssociationTypeIdentifier) IDENTIFIER_FACTORY.get(associationIdStr);
                        ArrayList instanceIds = new ArrayList();
                        if( ids.startsWith("[") )
                        {
                           StringTokenizer it2 = new StringTokenizer(ids, "[] ,;");
                           while( it2.hasMoreTokens() )
                           {
                              String idStr = it2.nextToken();
                              if( idStr.length() > 0 )
                              {
                                 instanceIds.add(IDENTIFIER_FACTORY.get(idStr));
                              }
                           }
                        }
                        else
                        {
                           instanceIds.add(IDENTIFIER_FACTORY.get(ids));
                        }
                        // One identifier uses the single-value overload. Two or more, or zero (as
                        // from "a = []"), use the array overload.
                        if( instanceIds.size() == 1 )
                        {
                           // toArray throws ArrayStoreException if the factory returned an
                           // identifier that is not a TypeInstanceIdentifier; the catch handles
                           // it.
                           spec.putInstanceEntry(associationId,
                              ((TypeInstanceIdentifier[]) instanceIds.toArray(new TypeInstanceIdentifier[instanceIds.size()]))[0]);
                        }
                        else
                        {
                           spec.putInstanceEntry(associationId,
                              (TypeInstanceIdentifier[]) instanceIds.toArray(new TypeInstanceIdentifier[instanceIds.size()]));
                        }
                     }
                     catch( Exception e )
                     {
                        e.printStackTrace();
                        mark = null;
                     }
                     continue;
                  }
               }
               else if( content.startsWith(FILTER_INSTANCE_ENTRIES) )
               {
                  // "NONE" marks an empty section: mark is cleared, so no continuation lines are
                  // taken.
                  String entry = content.substring(FILTER_INSTANCE_ENTRIES.length()).trim();
                  if( !entry.equals("NONE") )
                  {
                     try
                     {
                        int bi = entry.indexOf("=");
                        String associationIdStr = entry.substring(0, bi).trim();
                        String ids = entry.substring(bi + 1).trim();
                        AssociationTypeIdentifier associationId = (AssociationTypeIdentifier) IDENTIFIER_FACTORY.get(associationIdStr);
                        ArrayList instanceIds = new ArrayList();
                        if( ids.startsWith("[") )
                        {
                           StringTokenizer it2 = new StringTokenizer(ids, "[] ,;");
                           while( it2.hasMoreTokens() )
                           {
                              String idStr = it2.nextToken();
                              if( idStr.length() > 0 )
                              {
                                 instanceIds.add(IDENTIFIER_FACTORY.get(idStr));
                              }
                           }
                        }
                        else
                        {
                           instanceIds.add(IDENTIFIER_FACTORY.get(ids));
                        }
                        if( instanceIds.size() == 1 )
                        {
                           spec.putInstanceEntry(associationId,
                              ((TypeInstanceIdentifier[]) instanceIds.toArray(new TypeInstanceIdentifier[instanceIds.size()]))[0]);
                        }
                        else
                        {
                           spec.putInstanceEntry(associationId,
                              (TypeInstanceIdentifier[]) instanceIds.toArray(new TypeInstanceIdentifier[instanceIds.size()]));
                        }
                        // The section is opened for continuation lines only after its first entry
                        // has been stored without error.
                        mark = FILTER_INSTANCE_ENTRIES;
                     }
                     catch( Exception e )
                     {
                        e.printStackTrace();
                        mark = null;
                     }
                  }
                  else
                  {
                     mark = null;
                  }
               }
               else if( content.startsWith(FILTER_PURGED_ENTRIES) )
               {
                  // The header carries the first purged attribute, and any following ":" lines
                  // carry the rest.
                  String rePurgeAttr = content.substring(FILTER_PURGED_ENTRIES.length()).trim();
                  if( !rePurgeAttr.equals("NONE") )
                  {
                     try
                     {
                        AttributeTypeIdentifier purgeAttribute = (AttributeTypeIdentifier) IDENTIFIER_FACTORY.get(rePurgeAttr);
                        if( purgeAttribute instanceof AssociationTypeIdentifier )
                           spec.purgeSubSpec((AssociationTypeIdentifier) purgeAttribute);
                        mark = FILTER_PURGED_ENTRIES;
                     }
                     catch( Exception e )
                     {
                        e.printStackTrace();
                        mark = null;
                     }
                  }
                  else
                  {
                     mark = null;
                  }
               }
               else
               {
                  // A border line with an unknown prefix also ends any open continuation section.
                  mark = null;
               }
            }
         }
         // Without a BEGIN line, any entries already added are thrown away and null is returned.
         if( !isBegin )
            return null;
         else
            return spec;
      }
      catch( Exception e )
      {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Same file reading as parseFilterFile, handing the whole text to parseTypeInstanceText.
    */
   public static TypeInstance parseTypeInstanceFile(String fileName)
   {
      try
      {
         BufferedReader in = new BufferedReader(new FileReader(fileName));
         String text = "";
         for( String line = in.readLine(); line != null; line = in.readLine() )
         {
            text += line + "\r\n";
         }
         in.close();
         return parseTypeInstanceText(text);
      }
      catch( Exception e )
      {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Splits the file into chunks at lines equal to "!!!!" and parses each chunk on its own. N
    * separators give N+1 results, and a chunk that is empty or has no BEGIN line gives a null
    * element. An exception from any chunk makes the whole result null.
    */
   public static TypeInstance[] parseMultiTypeInstanceFile(String fileName)
   {
      try
      {
         BufferedReader in = new BufferedReader(new FileReader(fileName));
         List result = new ArrayList();
         String text = "";
         String line = in.readLine();
         while( line != null )
         {
            // a line "!!!!" separates consecutive type instances
            if( line.equals("!!!!") )
            {
               result.add(text);
               text = "";
               line = in.readLine();
               continue;
            }
            text += line + "\r\n";
            line = in.readLine();
         }
         in.close();
         // The text after the last separator, or the whole file if there is none, is always added,
         // even when it is empty.
         result.add(text);
         TypeInstance[] typeInstances = new TypeInstance[result.size()];
         for( int i = 0; i < result.size(); i++ )
         {
            typeInstances[i] = parseTypeInstanceText((String) result.get(i));
         }
         return typeInstances;
      }
      catch( Exception e )
      {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Unlike the other public methods, this has no catch around the whole body. Exceptions from
    * content conversion or container creation reach the caller. It returns null for null or blank
    * text, or when no BEGIN TYPE INSTANCE line is found.
    */
   public static TypeInstance parseTypeInstanceText(String text)
   {
      if( text == null )
         return null;
      text = text.trim();
      // A placeholder with no identifier, so replacement lines have a target before any Identifier
      // line. An Identifier line replaces it with a new object, and replacements recorded earlier
      // are not carried over.
      DefaultTypeInstance normalTypeInstance = new DefaultTypeInstance(null);
      ViewTypeInstance viewTypeInstance = null;
      boolean isBegin = false;
      final String BORDER = "@@@";
      final String BEGIN_SYNCHRONIZED_TI = "BEGIN SYNCHRONIZED TYPE INSTANCE";
      final String BEGIN_VIEW_TI = "BEGIN VIEW TYPE INSTANCE";
      final String BEGIN_TI = "BEGIN TYPE INSTANCE";
      final String ENTRY_POINT = "Entry Point:";
      final String IDENTIFIER = "Identifier:";
      final String ID = "ID:";
      final String CONTINUED = ":";
      final String CONTENT = "Content:";
      final String STATE = "State:";
      final String REPLACEMENTS = "REPLACEMENTS :";
      // Separates source from target in a replacement, as in "source <== target".
      final String REPLACEMENTS_IN = " <== ";
      final String END = "ATTRIBUTE IDENTIFIER COUNT";
      String mark = null;
      if( text.length() == 0 )
         return null;
      StringTokenizer it = new StringTokenizer(text, "\r\n");
      // id, content and state describe the attribute being read. contents and states collect the
      // finished attributes, keyed by identifier, for the container built at END.
      Identifier id = null;
      AssociationIdentifier entryPointId = null;
      boolean hasEntryPoint = false;
      Object content = null;
      State state = null;
      HashMap contents = new HashMap();
      HashMap states = new HashMap();
      while( it.hasMoreTokens() )
      {
         String line = it.nextToken();
         int a = line.indexOf(BORDER);
         if( a >= 0 )
         {
            String dl = line.substring(a + BORDER.length()).trim();
            if( dl.startsWith(ID) )
            {
               // Each ID line closes the previous attribute and stores its content and state.
               // Content is cleared, but state is not, so a block without its own State line
               // reuses the previous state. An ID that cannot be resolved leaves its block unstored.
               if( id != null )
               {
                  content = getContent(id, (String) content);
                  contents.put(id, content);
                  states.put(id, state);
                  content = null;
               }
               try
               {
                  String idStr = dl.substring(ID.length()).trim();
                  // An unresolvable ID string leaves id null, so the content and state read for
                  // that block are never stored.
                  id = IDENTIFIER_FACTORY.get(idStr);
               }
               catch( Exception e )
               {
                  id = null;
               }
               // Opens ID continuation lines, which refine the identifier just read.
               mark = ID;
            }
            else if( dl.startsWith(CONTENT) )
            {
               content = dl.substring(CONTENT.length()).trim();
               mark = null;
            }
            else if( dl.startsWith(STATE) )
            {
               state = stateByName.get(dl.substring(STATE.length()).trim());
               mark = null;
            }
            else if( dl.startsWith(CONTINUED) )
            {
               if( mark != null && mark.equals(ID) )
               {
                  try
                  {
                     // After the colon and trimming, the first character is dropped, and the rest
                     // is resolved relative to the current id. For example, ": xabc" looks up
                     // "abc" against id. If the lookup fails, id is left unchanged.
                     String idStr = dl.substring(CONTINUED.length()).trim();
                     idStr = idStr.substring(1);
                     id = IDENTIFIER_FACTORY.get(idStr, id);
                  }
                  catch( Exception e )
                  {}
                  // mark stays ID, so several continuation lines in a row each build on the
                  // previous result.
                  continue;
               }
               if( mark != null && mark.equals(REPLACEMENTS) )
               {
                  String rn = dl.substring(CONTINUED.length()).trim();
                  try
                  {
                     // A line without " <== " gives -1 here; the substring then throws, and the
                     // catch ends the replacement section.
                     int r = rn.indexOf(REPLACEMENTS_IN);
                     String rSource = rn.substring(0, r).trim();
                     String rTarget = rn.substring(r + REPLACEMENTS_IN.length()).trim();
                     ElementIdentifier sId = (ElementIdentifier) IDENTIFIER_FACTORY.get(rSource);
                     // The literal word "null" records a replacement whose target is null, without
                     // a lookup.
                     if( rTarget.equals("null") )
                     {
                        normalTypeInstance.addReplacement(sId, null);
                     }
                     else
                     {
                        ElementIdentifier tId = (ElementIdentifier) IDENTIFIER_FACTORY.get(rTarget);
                        normalTypeInstance.addReplacement(sId, tId);
                     }
                     mark = REPLACEMENTS;
                  }
                  catch( Exception e )
                  {
                     mark = null;
                  }
               }
            }
            else if( dl.startsWith(IDENTIFIER) )
            {
               try
               {
                  String idStr = dl.substring(IDENTIFIER.length()).trim();
                  // Entry Point must come before Identifier for a view to be built. Later
                  // replacements and the container are still applied to normalTypeInstance, the
                  // object passed to the view factory.
                  TypeInstanceIdentifier tiId = (TypeInstanceIdentifier) IDENTIFIER_FACTORY.get(idStr);
                  normalTypeInstance = new DefaultTypeInstance(tiId);
                  if( hasEntryPoint )
                     viewTypeInstance = TypeInstanceFactory.newViewTypeInstance(normalTypeInstance, entryPointId);
               }
               catch( Exception e )
               {}
               mark = null;
            }
            else if( dl.startsWith(BEGIN_TI) )
            {
               isBegin = true;
               mark = null;
            }
            else if( dl.startsWith(ENTRY_POINT) )
            {
               try
               {
                  String epn = dl.substring(ENTRY_POINT.length()).trim();
                  // "null" leaves entryPointId null but still sets hasEntryPoint, so a view is
                  // built with a null entry point.
                  if( !epn.equals("null") )
                     entryPointId = (AssociationIdentifier) IDENTIFIER_FACTORY.get(epn);
                  hasEntryPoint = true;
               }
               catch( Exception e )
               {}
               mark = null;
            }
            else if( dl.startsWith(REPLACEMENTS) )
            {
               // The header holds the first replacement, or "NONE"; the following ":" lines hold
               // more in the same form.
               String rn = dl.substring(REPLACEMENTS.length()).trim();
               if( !rn.equals("NONE") )
               {
                  try
                  {
                     int r = rn.indexOf(REPLACEMENTS_IN);
                     String rSource = rn.substring(0, r).trim();
                     String rTarget = rn.substring(r + REPLACEMENTS_IN.length()).trim();
                     ElementIdentifier sId = (ElementIdentifier) IDENTIFIER_FACTORY.get(rSource);
                     if( rTarget.equals("null") )
                     {
                        normalTypeInstance.addReplacement(sId, null);
                     }
                     else
                     {
                        ElementIdentifier tId = (ElementIdentifier) IDENTIFIER_FACTORY.get(rTarget);
                        normalTypeInstance.addReplacement(sId, tId);
                     }
                     mark = REPLACEMENTS;
                  }
                  catch( Exception e )
                  {
                     mark = null;
                  }
               }
               else
               {
                  mark = null;
               }
            }
            else if( dl.startsWith(END) )
            {
               // Stores the last pending attribute, which no later ID line will flush. If the END
               // line is missing, no attribute container is set at all.
               if( id != null )
               {
                  content = getContent(id, (String) content);
                  contents.put(id, content);
                  states.put(id, state);
               }
               // Every attribute gathered so far goes into one new container, with contents and
               // states sharing the same identifier keys.
               normalTypeInstance.setAttributeContainer(StandardMetaContainerFactory.getInstance().newAttributeContainer(contents, states));
               mark = null;
            }
            else
            {
               mark = null;
            }
         }
      }
      // The view is returned when one was built; otherwise the plain instance is returned,
      // provided a BEGIN TYPE INSTANCE line was seen.
      if( !isBegin )
         return null;
      else
         return viewTypeInstance == null ? normalTypeInstance : viewTypeInstance;
   }

   /**
    * Converts an attribute's content text to its value: the marker text gives an empty
    * DiscreteSet, and any other text, null included, is passed to
    * DataTypesExternalizer.fromExternalForm.
    */
   private static Object getContent(Identifier targetId, String contentText)
   {
      // "#ES#" denotes an empty set value
      String emptySetMarker = "#ES#";
      if( contentText != null && emptySetMarker.equals(contentText) )
      {
         return new DiscreteSet(new Object[0]);
      }
      else
      {
         return DataTypesExternalizer.fromExternalForm(contentText);
      }
   }
}
