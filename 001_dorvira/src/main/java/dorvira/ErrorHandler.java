package dorvira;

// Error listener that stores whether an error has occurred
class ErrorHandler implements ExpressionErrorListener {
    final boolean[] failed;
    final ObjectPropertiesToolBar owner;
    
    ErrorHandler(final ObjectPropertiesToolBar owner, 
    final boolean[] failed)  {
        this.owner = owner;
        this.failed = failed;
    }
    
    @Override
    public void onError(final ParseException2 error) {
        // A negative start or end means no position, so only the message is shown.
        if (error.getStart() >= 0 && error.getEnd() >= 0)
            owner.formulaField.highlightError(
                error.getStart(), error.getEnd() + 1);
        
        owner.host.getPlotPanel().showStatus(error.getMessage());
        failed[0] = false;
    }
}
