/*
 * Builds a combined formula string for several functions, giving each distinct Parameter one
 * display name across all of them. addFunction records functions and assigns names, adding a
 * numeric suffix when two parameters share a name. getFormula and getValueFormula then rewrite
 * each function's text through FormulaEditor and join the results with " + ".
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FunctionFormatter {
  
  private ArrayList functions=new ArrayList();
  
  private Map parameterNames=new HashMap();
  
  private HashSet usedNames=new HashSet();
  
  private ArrayList parameters=new ArrayList();
  
  public void addFunction(FunctionModel f) {
    functions.add(f);
    for(Parameter p:f.getParameters()) {
      // Parameters already named are skipped, so one shared by two functions is listed and named
      // once.
      if(!parameterNames.containsKey(p)) {
        parameters.add(p);
        String newName=uniqueName(usedNames,p.getName());
        usedNames.add(newName);
        parameterNames.put(p, newName);
      }
    }
  }
  
  public List getParameters() {
    return  Collections.unmodifiableList(parameters);
  }
  
  public String getName(Parameter p) {
    return (String)parameterNames.get(p);
  }
  
  public String getFormula() {
    StringBuilder formula=new StringBuilder();
    for(FunctionModel f:(ArrayList<FunctionModel>)functions) {
      if(formula.length()!=0) {
        formula.append(" + ");
      }
      // Parentheses are added only when there are two or more functions. For example, two
      // functions a*x whose distinct parameters are both called a give "(a*x) + (a1*x)".
      if(functions.size()>1) {
        formula.append('(');
      }
      formula.append(formatFunction(f,parameterNames));
      if(functions.size()>1) {
        formula.append(')');
      }
    }
    return formula.toString();
  }

  public String getValueFormula() {
    StringBuilder formula=new StringBuilder();
    for(FunctionModel f:(ArrayList<FunctionModel>)functions) {
      if(formula.length()!=0) {
        formula.append(" + ");
      }
      if(functions.size()>1) {
        formula.append('(');
      }
      formula.append(formatWithValues(f));
      if(functions.size()>1) {
        formula.append(')');
      }
    }
    return formula.toString();
  }
  
  private String formatFunction(FunctionModel f,Map names) {
    FormulaEditor formula=new FormulaEditor(f.getFormulaText());
    for(int i=0;i<f.getParameterCount();i++) {
      String name=(String)names.get(f.getParameter(i));
      // A parameter with scale s other than 1 and offset o other than 0 appears as (name*s+o),
      // with both numbers written by NumberFormats.
      if(f.getParameterScale(i)!=1.0) {
        name+="*"+NumberFormats.getInstance().format(f.getParameterScale(i));
      }
      if(f.getParameterOffset(i)!=0) {
        name+="+"+NumberFormats.getInstance().format(f.getParameterOffset(i));
      }
      if(f.getParameterScale(i)!=1.0||f.getParameterOffset(i)!=0) {
        name="("+name+")";
      }
      formula.replaceVariable(f.getParameterName(i),name);
    }
    return formula.build();
  }

  private String formatWithValues(FunctionModel f) {
    FormulaEditor formula=new FormulaEditor(f.getFormulaText());
    for(int i=0;i<f.getParameterCount();i++) {
      double value=f.getParameterValue(i);
      String replacement=NumberFormats.getInstance().format(value);
      // Negative values are bracketed so the substituted sign cannot run into the operator before
      // it.
      if(value<0) {
        replacement='('+replacement+')';
      }
      formula.replaceVariable(f.getParameterName(i),replacement);
    }
    return formula.build();
  }
  
  /**Appends a number to name until it is not contained in used.*/
  private String uniqueName(HashSet used,String name) {
    if(!used.contains(name)) {
      return name;
    }
    for(int i=1;i<10000;i++) {
      String newName=name+i;
      if(!used.contains(newName)) {
        return newName;
      }
    }
    // If name1 through name9999 are all taken, the unchanged name is returned.
    return name;
  }
  
}
