package dorvira;

// Error listener that clears its ok flag when an error has occurred
class ErrorHandler implements ExpressionErrorListener {
    final boolean[] ok;
    final ObjectPropertiesToolBar owner;
    
    ErrorHandler(final ObjectPropertiesToolBar owner, 
    final boolean[] ok)  {
        this.owner = owner;
        this.ok = ok;
    }
    
    @Override
    public void onError(final ParseException2 error) {
        // A negative start or end means no position, so only the message is shown.
        if (error.getStart() >= 0 && error.getEnd() >= 0)
            owner.formulaField.highlightError(
                error.getStart(), error.getEnd() + 1);
        
        owner.host.getPlotPanel().showStatus(error.getMessage());
        ok[0] = false;
    }
}
